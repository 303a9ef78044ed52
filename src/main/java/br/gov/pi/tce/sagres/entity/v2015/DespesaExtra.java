/*
 * Maps one monthly extra-budgetary expense entry to the TCE.DespesaExtra table and ties its
 * fields, through annotations, to character spans of an imported text line. Amount spans are
 * annotated directly on persistent fields. Key spans (account number, register type number,
 * management unit number) are annotated on transient fields that mirror a property of the
 * associated entity named by mapeamento, and the association beside each holds that entity.
 * inicializaTransientes rebuilds those transient keys from loaded associations, and getNamedQuery
 * builds a count over the same six values as the unique constraint. Most property setters report
 * changes through the inherited changeSupport.
 */
package br.gov.pi.tce.sagres.entity.v2015;

import br.gov.pi.tce.sagres.importacao.AtributoChave;
import br.gov.pi.tce.sagres.importacao.AtributoSimples;
import br.gov.pi.tce.sagres.importacao.MapeamentoDireto;
import br.gov.pi.tce.sagres.importacao.MapeamentoIndireto;
import br.gov.pi.tce.sagres.importacao.Somar;

import java.io.Serializable;
import java.math.BigDecimal;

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
 * The six columns form one business key, so the database rejects a second row with the same code,
 * year, month, account, register type and unit.
 */
@Entity
@Table(
   name = "DespesaExtra",
   schema = "TCE",
   uniqueConstraints = {
      @UniqueConstraint(columnNames = {
         "id_CodDespesasExtra",
         "dt_AnoReferencia",
         "dt_MesReferencia",
         "id_ElencoContas",
         "id_AtualizacaoDespExtra",
         "id_UGestoraAdm"
      })
   }
)
@NamedQueries({
   // Counts rows matching the same six values as the unique constraint; getNamedQuery binds the
   // parameters, and a count above zero means a row with that key is already stored.
   @NamedQuery(
         name  = "DespesaExtra.naoDeveExistir",
         query = "select count(*) from DespesaExtra obj where obj.codigoDespesaExtra = :codigoDespesaExtra " +
                                                       "and obj.elencoConta          = :elencoConta " +
                                                       "and obj.unidadeGestoraAdm    = :unidadeGestoraAdm " +
                                                       "and obj.tipoDespesaExtra     = :tipoDespesaExtra " +
                                                       "and obj.anoReferencia        = :anoReferencia " +
                                                       "and obj.mesReferencia        = :mesReferencia"
   )
})
public class DespesaExtra extends EntityTCE implements Serializable {

   private static final long serialVersionUID = 1L;
   // Identity-generated, so it stays null until the row is inserted; equals and hashCode never
   // read it.
   @Id
   @GeneratedValue(strategy = GenerationType.IDENTITY)
   @Basic(optional = false)
   @Column(name = "id_DespesaExtra", nullable = false)
   private Integer idDespesaExtra;

   // Validation accepts 2000 to 2020 inclusive, so a year of 2021 fails with the message below.
   @Range(
      min = 2000,
      max = 2020,
      message = "O ano de referência informado é inválido."
   )
   @NotNull(
      message = "O ano de referência deve ser informado."
   )
   @Basic(optional = false)
   @Column(name = "dt_AnoReferencia", nullable = false)
   private Short anoReferencia;

   @Range(
      min = 1,
      max = 12,
      message = "O mês informado é inválido."
   )
   @NotNull(
      message = "O mês de referência deve ser informado."
   )
   @Basic(optional = false)
   @Column(name = "dt_MesReferencia", nullable = false)
   private Short mesReferencia;

   // Lazy association paired with numeroContaContabil; the @NotNull means it must be set before
   // validation passes.
   @NotNull(
      message = "A conta contábil é de preenchimento obrigatório."
   )
   @JoinColumn(name = "id_ElencoContas", referencedColumnName = "id_ElencoContas", nullable = false)
   @ManyToOne(optional = false, fetch = FetchType.LAZY)
   @ForeignKey(name = "FK_DEX_ELENCO_CONTA")
   @MapeamentoIndireto
   private ElencoConta elencoConta;
   
   // Not persisted; carries the account number annotated at span 7 to 26 (20 characters), and
   // after inicializaTransientes it equals ElencoConta's numeroContaContabil.
   @Transient
   @AtributoChave(
      inicio       = 7,
      fim          = 26,
      classeAlvo   = ElencoConta.class,
      mapeamento   = "numeroContaContabil",
      nomeCampo    = "Conta contabil da despesa extra."
   )
   private String numeroContaContabil;

   // Fetched eagerly, unlike the other three associations; toString reads its description.
   @NotNull(
      message = "O tipo de registro da despesa extra é obrigatório."
   )
   @JoinColumn(name = "id_AtualizacaoDespExtra", referencedColumnName = "id_AtualizacaoDespExtra", nullable = false)
   @ManyToOne(optional = false, fetch = FetchType.EAGER)
   @ForeignKey(name = "FK_DEX_TIPO_DESP_EXTRA")
   @MapeamentoIndireto
   private TipoRegistroDespExtra tipoDespesaExtra;
   
   // Single-character span 27 holding the register type number, matched on TipoRegistroDespExtra's
   // numero property.
   @Transient
   @AtributoChave(
      classeAlvo = TipoRegistroDespExtra.class,
      inicio     = 27,
      fim        = 27,
      mapeamento = "numero",
      nomeCampo  = "Código do tipo de despesa extra."
   )
   private Short numeroTipoDespesaExtra;
   
   // Span 28 to 43 gives 16 characters, while the column allows 23 digits with 2 after the point,
   // so up to 21 integer digits; this is the only field of the entity marked @Somar.
   @NotNull(
      message = "O valor do lançamento é obrigatório."
   )
   @Basic(optional = false)
   @Column(name = "vl_LancamentoExtra", nullable = false, precision = 23, scale = 2)
   @AtributoSimples(inicio = 28, fim = 43, nomeCampo = "Valor mensal lançado")
   @Somar
   private BigDecimal valorLancamentoExtra;
   
   @NotNull(
      message = "A Unidade Gestora é de preenchimento obrigatório."
   )
   @JoinColumn(name = "id_UGestoraAdm", referencedColumnName = "id_UGestoraAdm", nullable = false)
   @ManyToOne(optional = false, fetch = FetchType.LAZY)
   @ForeignKey(name = "FK_DEX_UN_GESTORA_ADM")
   @MapeamentoIndireto
   private UnidadeGestoraAdm unidadeGestoraAdm;
   
   // Six-character span 44 to 49 for the unit number, copied from UnidadeGestoraAdm's numeroUGAdm
   // by inicializaTransientes.
   @Transient
   @AtributoChave(
      inicio     = 44,
      fim        = 49,
      mapeamento = "numeroUGAdm",
      classeAlvo = UnidadeGestoraAdm.class,
      nomeCampo  = "Número da Unidade Gestora"
   )
   private String numeroUGAdm;

   // Unlike the other associations, this one carries @MapeamentoDireto on the association itself
   // and has no transient key field; span 50 to 57 uses a String parameter type and is matched on
   // CodigoDespesaExtra's codigoItemTCE.
   @NotNull(
      message ="A tipo da despesa extra é de preenchimento obrigatório."
   )
   @JoinColumn(name = "id_CodDespesasExtra", referencedColumnName = "id_CodDespesasExtra", nullable = false)
   @ManyToOne(optional = false, fetch = FetchType.LAZY)
   @ForeignKey(name = "FK_DEX_COD_DESP_EXTRA")
   @MapeamentoDireto(
      inicio                 = 50,
      fim                    = 57,
      classeAlvo             = CodigoDespesaExtra.class,
      typeParametroMapeamento= String.class,
      mapeamento             = "codigoItemTCE",
      nomeCampo              = "Código da despesa orçamentária da portaria STN, com a qual está relacionada"
   )
   private CodigoDespesaExtra codigoDespesaExtra;

   
   public DespesaExtra() {
   }

   public DespesaExtra(Integer idDespesaExtra) {
      this.idDespesaExtra = idDespesaExtra;
   }

   // Assigns the fields directly, so no property change events fire, and leaves all four
   // associations null.
   public DespesaExtra(Integer idDespesaExtra, Short dtAnoReferencia, Short dtMesReferencia, BigDecimal vlLancamentoExtra) {
      this.idDespesaExtra = idDespesaExtra;
      this.anoReferencia = dtAnoReferencia;
      this.mesReferencia = dtMesReferencia;
      this.valorLancamentoExtra = vlLancamentoExtra;
   }

   public Integer getIdDespesaExtra() {
      return idDespesaExtra;
   }

   public Short getAnoReferencia() {
      return anoReferencia;
   }

   public Short getMesReferencia() {
      return mesReferencia;
   }

   public BigDecimal getValorLancamentoExtra() {
      return valorLancamentoExtra;
   }

   public TipoRegistroDespExtra getTipoDespesaExtra() {
      return tipoDespesaExtra;
   }

   public UnidadeGestoraAdm getUnidadeGestoraAdm() {
      return unidadeGestoraAdm;
   } 

   // Unlike the other persistent setters, a change of id fires no property change event.
   public void setIdDespesaExtra(Integer newValue) {
      this.idDespesaExtra = newValue;
   }

   // Keeps the previous value before overwriting so changeSupport listeners receive both old and
   // new; month, amount, type, unit, code and account follow the same pattern.
   public void setAnoReferencia(Short newValue) {
      Short oldValue = this.anoReferencia;
      this.anoReferencia = newValue;
      this.changeSupport.firePropertyChange("anoReferencia", oldValue, newValue);
   }

   public void setMesReferencia(Short newValue) {
      Short oldValue = this.mesReferencia;
      this.mesReferencia = newValue;
      this.changeSupport.firePropertyChange("mesReferencia", oldValue, newValue);

   }

   public void setValorLancamentoExtra(BigDecimal newValue) {
      BigDecimal oldValue = this.valorLancamentoExtra;
      this.valorLancamentoExtra = newValue;
      this.changeSupport.firePropertyChange("valorLancamentoExtra", oldValue, newValue);

   }

   public void setTipoDespesaExtra(TipoRegistroDespExtra newValue) {
      TipoRegistroDespExtra oldValue = this.tipoDespesaExtra;
      this.tipoDespesaExtra = newValue;
      this.changeSupport.firePropertyChange("tipoDespesaExtra", oldValue, newValue);
   }

   public void setUnidadeGestoraAdm(UnidadeGestoraAdm newValue) {
      UnidadeGestoraAdm oldValue = this.unidadeGestoraAdm;
      this.unidadeGestoraAdm = newValue;
      this.changeSupport.firePropertyChange("unidadeGestoraAdm", oldValue, newValue);
   }

   public String getNumeroContaContabil() {
      return numeroContaContabil;
   }

   // Transient key setters assign directly and fire no events.
   public void setNumeroContaContabil(String numeroContaContabil) {
      this.numeroContaContabil = numeroContaContabil;
   }

   public String getNumeroUGAdm() {
      return numeroUGAdm;
   }

   public void setNumeroUGAdm(String numeroUGAdm) {
      this.numeroUGAdm = numeroUGAdm;
   }
   
   public void setCodigoDespesaExtra(CodigoDespesaExtra newValue) {
		CodigoDespesaExtra oldValue = this.codigoDespesaExtra;
		this.codigoDespesaExtra = newValue;
		this.changeSupport.firePropertyChange("codigoDespesaExtra", oldValue, newValue);

	}
   
   public CodigoDespesaExtra getCodigoDespesaExtra() {
	   return codigoDespesaExtra;
   }
   
   public Short getNumeroTipoDespesaExtra() {
   	return numeroTipoDespesaExtra;
   }
   
   public void setNumeroTipoDespesaExtra(Short numeroTipoDespesaExtra) {
   	this.numeroTipoDespesaExtra = numeroTipoDespesaExtra;
   }
   
   // Compares year, month, register type, account and management unit; id and amount take no part,
   // and instanceof lets a subclass instance compare equal.
   @Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}

		if (!(obj instanceof DespesaExtra)) {
			return false;
		}

		DespesaExtra other = (DespesaExtra) obj;

		// Reference inequality alone does not reject: two nulls or the same Short instance pass,
		// otherwise equals decides, and a null year on either side against a value on the other
		// returns false. Example: 2015 boxed twice gives two references, but equals is true, so
		// the check passes.
		if (this.getAnoReferencia() != other.getAnoReferencia()
				&& (this.getAnoReferencia() == null || !this.getAnoReferencia().equals(other.getAnoReferencia()))) {
			return false;
		}
		if (this.getMesReferencia() != other.getMesReferencia()
				&& (this.getMesReferencia() == null || !this.getMesReferencia().equals(other.getMesReferencia()))) {
			return false;
		}
		if (this.getTipoDespesaExtra() == null ? other.getTipoDespesaExtra() != null
				: !this.getTipoDespesaExtra().equals(other.getTipoDespesaExtra())) {
			return false;
		}

		if (this.getElencoConta() == null ? other.getElencoConta() != null
				: !this.getElencoConta().equals(other.getElencoConta())) {
			return false;
		}

		if (this.getUnidadeGestoraAdm() == null ? other.getUnidadeGestoraAdm() != null
				: !this.getUnidadeGestoraAdm().equals(other.getUnidadeGestoraAdm())) {
			return false;
		}

		return true;
	}

	@Override
   public int hashCode() {
      // Folds year, month, code, register type and account with multiplier 37 from seed 5; with
      // all five null the result is 5 times 37 to the fifth, 346719785, and larger intermediate
      // values wrap silently in int arithmetic.
      int hash = 5;
      hash = 37 * hash + (this.anoReferencia != null ? this.anoReferencia.hashCode() : 0);
      hash = 37 * hash + (this.mesReferencia != null ? this.mesReferencia.hashCode() : 0);
      hash = 37 * hash + (this.codigoDespesaExtra != null ? this.codigoDespesaExtra.hashCode() : 0);
      hash = 37 * hash + (this.tipoDespesaExtra != null ? this.tipoDespesaExtra.hashCode() : 0);
      hash = 37 * hash + (this.elencoConta != null ? this.elencoConta.hashCode() : 0);
      return hash;
   }

   @Override
   public String toString() {
      // Requires tipoDespesaExtra to be set, since getDescricao is called on it; month 3 and year
      // 2015 give " Tipo: <descrição> Mês/Ano: 3/2015".
      return " Tipo: " + this.getTipoDespesaExtra().getDescricao() + " Mês/Ano: " + this.getMesReferencia() + "/" + this.getAnoReferencia();
   }

   // Casts the argument, so a non-DespesaExtra throws ClassCastException; the six parameters come
   // from that argument, not from this, and the query is returned unexecuted.
   @Override
   public Query getNamedQuery(Object obj, EntityManager em) {

      DespesaExtra entity = (DespesaExtra) obj;
      Query q             = em.createNamedQuery("DespesaExtra.naoDeveExistir");

      q.setParameter("elencoConta", entity.getElencoConta());
      q.setParameter("codigoDespesaExtra", entity.getCodigoDespesaExtra());
      q.setParameter("tipoDespesaExtra", entity.getTipoDespesaExtra());
      q.setParameter("mesReferencia", entity.getMesReferencia());
      q.setParameter("anoReferencia", entity.getAnoReferencia());
      q.setParameter("unidadeGestoraAdm", entity.getUnidadeGestoraAdm());
      
      return q;
   }

	// Copies key numbers from each non-null association into the transient fields, leaving a field
	// as it was when its association is null; reading a lazy association here may trigger its
	// loading.
	@Override
	public void inicializaTransientes() {
		if (this.unidadeGestoraAdm != null) {
			this.setNumeroUGAdm(this.unidadeGestoraAdm.getNumeroUGAdm());
		}
		if (this.elencoConta != null) {
			this.numeroContaContabil = this.elencoConta.getNumeroContaContabil();
		}
		if(this.tipoDespesaExtra != null){
			this.setNumeroTipoDespesaExtra(this.tipoDespesaExtra.getNumero());
		}		
	}
	
	@Override
	public String montaIdentificadorRegistro(String row) {
		try{
			// substring(6,26) takes 0-based indices 6 to 25, which is the 1-based span 7 to 26 of
			// numeroContaContabil, and substring(26,27) the span 27 of the register type; a null
			// row or one shorter than 27 characters throws and reaches the catch.
			return " Id: Número da Conta contábil " + row.substring(6,26) + ", Tipo da receita " + row.substring(26, 27); 
		}
		catch(Exception ex){
			// Echoes the whole row instead; a null row prints as "Linha do Arquivo [null]".
			return "Linha do Arquivo ["+ row + "]";
		}
	}
	   
	// Fires "elencoConta" with old and new values like the other association setters.
	public void setElencoConta(ElencoConta newValue) {
		ElencoConta oldValue = this.elencoConta;
		this.elencoConta = newValue;
		this.changeSupport.firePropertyChange("elencoConta", oldValue, newValue);
	}
	
	public ElencoConta getElencoConta() {
		return elencoConta;
	}

}
