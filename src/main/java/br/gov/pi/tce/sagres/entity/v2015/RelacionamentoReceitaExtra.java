/*
 * Maps a TCE-schema row that ties an ElencoConta accounting account to a CodigoReceitaExtra code
 * and a UnidadeGestora for a reference year and month, with a launch-status flag. During import,
 * the account is found through the transient numeroContaContabil key read from record positions 7
 * to 26, while the receipt code is resolved straight from positions 27 to 34. Most setters fire
 * change events through the inherited changeSupport. getNamedQuery counts rows with the same
 * account and receipt code. montaIdentificadorRegistro labels a record by the same account slice.
 */
package br.gov.pi.tce.sagres.entity.v2015;

import br.gov.pi.tce.sagres.importacao.AtributoChave;
import br.gov.pi.tce.sagres.importacao.MapeamentoDireto;
import br.gov.pi.tce.sagres.importacao.MapeamentoIndireto;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityManager;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Query;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Range;

/**
 * The unique constraint on id_ElencoContas lets each account appear in only one row, which is
 * narrower than the account-and-code pair the named query checks.
 */
@Entity
@Table(name = "RelacionamentoReceitaExtra" ,schema = "TCE", uniqueConstraints = {
    @javax.persistence.UniqueConstraint(columnNames = {"id_ElencoContas"})})
@NamedQueries({
    // Counts rows whose account and extra-receipt code both match the bound entities; a nonzero
    // count means that pairing already exists.
    @NamedQuery(name = "RelacionamentoReceitaExtra.naoDeveExistir", query = "select count(*) from RelacionamentoReceitaExtra obj "
            + "where obj.elencoConta = :elencoConta "
            + "and obj.codigoReceitaExtra = :codigoReceitaExtra ")
})
public class RelacionamentoReceitaExtra extends EntityTCE implements Serializable {

	private static final long serialVersionUID = 1L;
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Basic(optional = false)
	@Column(name = "id_RelacionamentoReceitaExtra", nullable = false)
	private Integer idRelacionamentoReceitaExtra;
	@Range(min = 2000, max = 2020, message = "O ano de referência informado é inválido.")
	@NotNull(message = "O ano de referência deve ser informado.")
	@Basic(optional = false)
	@Column(name = "dt_AnoReferencia", nullable = false)
	private Short anoReferencia;
	@Range(min = 1, max = 12, message = "O mês informado é inválido.")
	@NotNull(message = "O mês de referência deve ser informado.")
	@Basic(optional = false)
	@Column(name = "dt_MesReferencia", nullable = false)
	private Short mesReferencia;
	
        // Defaults to true on every new instance, including one built with the no-argument
        // constructor, so it passes the NotNull check unless set to null.
        @NotNull(message = "O status do lançamento é de preenchimento obrigatório.")
	@Basic(optional = false)
	@Column(name = "st_Lancamento", length = 1)
	private Boolean statusLancamento = true;

	// Required, lazily loaded account. MapeamentoIndireto marks that it is reached through the
	// transient numeroContaContabil key rather than read straight from the record.
	@JoinColumn(name = "id_ElencoContas", referencedColumnName = "id_ElencoContas", nullable = false)
        @ManyToOne(optional=false, fetch = FetchType.LAZY)
        @ForeignKey(name = "FK_RRE_ELENCO_CONTA")
        @NotNull(message = "A conta contábil é de preenchimento obrigatório.")
        @MapeamentoIndireto
	private ElencoConta elencoConta;
        
        // Not persisted. It holds the 20-character account number from positions 7 to 26, which
        // AtributoChave names as matching numeroContaContabil in ElencoConta.
        @AtributoChave(inicio = 7, fim =26, classeAlvo = ElencoConta.class,
                mapeamento = "numeroContaContabil", nomeCampo = "Número da conta contabil." )
        @Transient
        private String numeroContaContabil;
                
        // MapeamentoDireto names positions 27 to 34, read as a String and matched to codigoItemTCE
        // in CodigoReceitaExtra, as the source of this association.
        @JoinColumn(name = "id_CodReceitaExtra", referencedColumnName = "id_CodReceitaExtra", nullable = false)
        @ManyToOne(optional=false, fetch = FetchType.LAZY)
        @ForeignKey(name = "FK_RRE_COD_RECEITA_EXTRA")
        @NotNull(message = "A tipo da receita extra é de preenchimento obrigatório.")
        @MapeamentoDireto( inicio = 27, fim = 34, classeAlvo = CodigoReceitaExtra.class, 
                typeParametroMapeamento = String.class,
                mapeamento = "codigoItemTCE", nomeCampo = "Código da receita orçamentária da portaria STN, com a qual está relacionada")
	private CodigoReceitaExtra codigoReceitaExtra;
	
        // Required owning unit with no import annotation, so code outside the record mapping must
        // set it.
        @NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
	@JoinColumn(name = "id_UGestora", referencedColumnName = "id_UGestora", nullable = false)
        @ManyToOne(optional=false, fetch = FetchType.LAZY)
        @ForeignKey(name = "FK_RRE_UN_GESTORA")
	private UnidadeGestora unidadeGestora;

	public RelacionamentoReceitaExtra() {
	}

	public RelacionamentoReceitaExtra(
			Integer idRelacionamentoReceitaExtra) {
		this.idRelacionamentoReceitaExtra = idRelacionamentoReceitaExtra;
	}

	// A null stLancamento overrides the default of true and then fails the NotNull check on
	// statusLancamento.
	public RelacionamentoReceitaExtra(
			Integer idRelacionamentoReceitaExtra, Short dtAnoReferencia,
			Short dtMesReferencia, Boolean stLancamento) {
		this.idRelacionamentoReceitaExtra = idRelacionamentoReceitaExtra;
		this.anoReferencia = dtAnoReferencia;
		this.mesReferencia = dtMesReferencia;
		this.statusLancamento = stLancamento;
	}

	// Sets the identifier without firing a property change, unlike the setters that follow.
	public void setIdRelacionamentoReceitaExtra(Integer idRelacionamentoReceitaExtra) {
		this.idRelacionamentoReceitaExtra = idRelacionamentoReceitaExtra;
	}

	public void setAnoReferencia(Short newValue) {
		Short tipoAntigo = anoReferencia;
		this.anoReferencia = newValue;
		changeSupport.firePropertyChange("anoReferencia", tipoAntigo, newValue);
	}

	public void setMesReferencia(Short newValue) {
		Short tipoAntigo = mesReferencia;
		this.mesReferencia = newValue;
		changeSupport.firePropertyChange("mesReferencia", tipoAntigo, newValue);
	}

	public void setStatusLancamento(Boolean newValue) {
		Boolean tipoAntigo = statusLancamento;
		this.statusLancamento = newValue;
		changeSupport.firePropertyChange("statusLancamento", tipoAntigo, newValue);
	}

    public void setCodigoReceitaExtra(CodigoReceitaExtra newValue) {
        CodigoReceitaExtra tipoAntigo = codigoReceitaExtra;
        this.codigoReceitaExtra = newValue;
        changeSupport.firePropertyChange("codigoReceitaExtra", tipoAntigo, newValue);
    }

	public void setElencoConta(ElencoConta newValue) {
            ElencoConta tipoAntigo = elencoConta;
            this.elencoConta = newValue;
            changeSupport.firePropertyChange("elencoConta", tipoAntigo, newValue);
	}

	public void setUnidadeGestora(UnidadeGestora newValue) {
		UnidadeGestora tipoAntigo = unidadeGestora;
		this.unidadeGestora = newValue;
		changeSupport.firePropertyChange("unidadeGestora", tipoAntigo, newValue);
	}

	public Integer getIdRelacionamentoReceitaExtra() {
		return idRelacionamentoReceitaExtra;
	}

	public Short getAnoReferencia() {
		return anoReferencia;
	}

	public Short getMesReferencia() {
		return mesReferencia;
	}

	public Boolean getStatusLancamento() {
		return statusLancamento;
	}

    public CodigoReceitaExtra getCodigoReceitaExtra() {
        return codigoReceitaExtra;
    }

	public ElencoConta getElencoConta() {
		return elencoConta;
	}

	public UnidadeGestora getUnidadeGestora() {
		return unidadeGestora;
	}

	
	
    public String getNumeroContaContabil() {
        return numeroContaContabil;
    }

    // Plain assignment with no change event, unlike the mapped-property setters.
    public void setNumeroContaContabil(String numeroContaContabil) {
        this.numeroContaContabil = numeroContaContabil;
    }

    // Equality depends only on elencoConta, null matching null, and delegates to
    // ElencoConta.equals; two rows with the same account but different codes or units compare
    // equal.
    @Override
   public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof RelacionamentoReceitaExtra)) {
            return false;
        }
        RelacionamentoReceitaExtra other = (RelacionamentoReceitaExtra) obj;
        if (this.getElencoConta() == null) {
            if (other.getElencoConta() != null) {
                return false;
            }
        } else if (!this.getElencoConta().equals(other.getElencoConta())) {
            return false;
        }
        return true;
    }

    // Uses only elencoConta, in step with equals; with no account the result is 59 * 3 + 0 = 177.
    @Override
    public int hashCode() {
        int hash = 3;
        hash = 59 * hash + (this.elencoConta != null ? this.elencoConta.hashCode() : 0);
        return hash;
    }

    // Reads the code item, account number and account description through the lazy associations,
    // so both must be set and loadable when this runs.
    @Override
    public String toString() {
        return "Cód. TCE: " + this.getCodigoReceitaExtra().getCodigoItemTCE() + " - C. Contábil: " + this.getElencoConta().getNumeroContaContabil() + " - " + this.getElencoConta().getDescricaoConta();
    }

    // Binds the entity's account and receipt code to the count query; obj must be a
    // RelacionamentoReceitaExtra, or the cast fails.
    public Query getNamedQuery(Object obj, EntityManager em) {
        RelacionamentoReceitaExtra entity = (RelacionamentoReceitaExtra) obj;
        Query q = em.createNamedQuery("RelacionamentoReceitaExtra.naoDeveExistir");
        q.setParameter("elencoConta", entity.getElencoConta());
        q.setParameter("codigoReceitaExtra", entity.getCodigoReceitaExtra());
        return q;
    }

    // Copies the account number back into the transient key by direct assignment, so no change
    // event fires, and does nothing when no account is set.
    public void inicializaTransientes() {
      if ( this.elencoConta != null ) {
            this.numeroContaContabil = this.elencoConta.getNumeroContaContabil();
        }
    }

    // substring(6, 26) takes zero-based indexes 6 to 25, which are the record positions 7 to 26
    // declared for the account key. A row shorter than 26 characters, or a null row, falls to the
    // catch and yields the whole line in brackets instead.
    public String montaIdentificadorRegistro( String row ) {
        try {
            return " Id: Número da Conta Contábil " + row.substring ( 6, 26 );
        } catch ( Exception ex ) {
            return "Linha do Arquivo [" + row + "]";
        }
    }
}
