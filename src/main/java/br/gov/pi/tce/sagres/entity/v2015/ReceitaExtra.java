/*
 * Persists one row of the TCE.ReceitaExtra table, linking a reference year and month and an amount
 * to an ElencoConta, a TipoReceitaLancada, a UnidadeGestoraAdm and a CodigoReceitaExtra. Importer
 * annotations place each value at a character range of a fixed-width text row. The transient key
 * fields hold row values that the annotations pair with a property of the associated class, and
 * inicializaTransientes copies those values back from loaded associations. getNamedQuery counts
 * stored rows that share the six columns of the table's unique constraint. Setters of persisted
 * properties notify listeners through the inherited changeSupport.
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
 * The unique constraint spans revenue code, year, month, account, revenue type and management
 * unit, so two rows may differ only in amount or id.
 */
@Entity
@Table(name = "ReceitaExtra", schema = "TCE", uniqueConstraints = {
    @UniqueConstraint(columnNames = {"id_CodReceitaExtra", "dt_AnoReferencia", 
        "dt_MesReferencia", "id_ElencoContas", "id_TipoReceitaLancada",
        "id_UGestoraAdm"}),})
        @NamedQueries({
    // Binds the same six values as the unique constraint, so a count above zero means inserting
    // the bound entity would repeat an existing key; note that the parameter for
    // tipoReceitaLancada is named tipoReceita.
    @NamedQuery(name = "ReceitaExtra.naoDeveExistir",
    query = "select count(*) from ReceitaExtra obj where "
    + "obj.codigoReceitaExtra = :codigoReceitaExtra and "
    + "obj.elencoConta = :elencoConta and "
    + "obj.unidadeGestoraAdm = :unidadeGestoraAdm and "
    + "obj.tipoReceitaLancada = :tipoReceita and "
    + "obj.anoReferencia = :anoReferencia and "
    + "obj.mesReferencia = :mesReferencia "),})
        public class ReceitaExtra extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_ReceitaExtra", nullable = false)
    private Integer idReceitaExtra;
    // Both bounds are inclusive, so years 2000 and 2020 pass and a null fails only through
    // NotNull.
    @Range(min = 2000, max = 2020, message="O ano de referência informado é inválido.")
    @NotNull(message = "O ano de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_AnoReferencia", nullable = false)
    private Short anoReferencia;
    @Range(min = 1, max = 12, message="O mês informado é inválido.")
    @NotNull(message = "O mês de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_MesReferencia", nullable = false)
    private Short mesReferencia;
    @NotNull(message="A conta contábil é de preenchimento obrigatório.")
    @JoinColumn(name = "id_ElencoContas",
    referencedColumnName = "id_ElencoContas", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name="FK_REX_ELENCO_CONTA")
    @MapeamentoIndireto
    private ElencoConta elencoConta;
    // Not stored; the annotation takes row characters 7 to 26 and pairs them with
    // ElencoConta.numeroContaContabil. The positions are 1-based and inclusive:
    // montaIdentificadorRegistro reads the same text with substring(6, 26).
    @Transient
    @AtributoChave(inicio = 7, 
    fim = 26, 
    classeAlvo = ElencoConta.class, 
    mapeamento = "numeroContaContabil",
    nomeCampo = "Conta contabil da receita extra.")
    private String numeroContaContabil;
    @NotNull(message="O tipo da receita é de preenchimento obrigatório.")
    @JoinColumn(name = "id_TipoReceitaLancada",
    referencedColumnName = "id_TipoReceitaLancada", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.EAGER)
    @ForeignKey(name="FK_RECEITA_EXTRA_TIPO_REC_LANCADA")
    @MapeamentoIndireto
    private TipoReceitaLancada tipoReceitaLancada;
    // Character 27 of the row, a single digit matched against TipoReceitaLancada.numero;
    // montaIdentificadorRegistro reads it with substring(26, 27).
    @Transient
    @AtributoChave(classeAlvo = TipoReceitaLancada.class, 
    inicio = 27, 
    fim = 27, 
    mapeamento = "numero",
    nomeCampo = "Código do tipo de receita extra.")
    private Short tipoRegistro;
    // Row characters 28 to 43 give 16 characters of amount text; the column keeps 23 digits with 2
    // after the decimal point.
    @NotNull(message="O valor é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "vl_LancamentoExtra", nullable = false, precision = 23, scale = 2)
    @AtributoSimples(inicio = 28, fim = 43, nomeCampo = "Valor mensal lançado")
    @Somar
    private BigDecimal valorLancamentoExtra;
    @NotNull(message="A Unidade Gestora é de preenchimento obrigatório.")
    @JoinColumn(name = "id_UGestoraAdm",
    referencedColumnName = "id_UGestoraAdm", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name="FK_ETR_UN_GESTORA_ADM")
    @MapeamentoIndireto
    private UnidadeGestoraAdm unidadeGestoraAdm;
    // Row characters 44 to 49 give a six-character unit number, matched against
    // UnidadeGestoraAdm.numeroUGAdm.
    @Transient
    @AtributoChave(inicio = 44, 
    fim = 49, 
    mapeamento = "numeroUGAdm", 
    classeAlvo = UnidadeGestoraAdm.class, 
    nomeCampo = "Número da Unidade Gestora")
    private String numeroUGAdm;
    // Unlike the other associations, this one carries its own row range (characters 50 to 57),
    // matched as a String against CodigoReceitaExtra.codigoItemTCE, and has no transient field.
    @NotNull(message="A tipo da receita extra é de preenchimento obrigatório.")
    @JoinColumn(name = "id_CodReceitaExtra",
    referencedColumnName = "id_CodReceitaExtra", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name="FK_REX_COD_RECEITA_EXTRA")
    @MapeamentoDireto(inicio = 50, fim = 57,
    classeAlvo = CodigoReceitaExtra.class,
    typeParametroMapeamento = String.class,
    mapeamento = "codigoItemTCE",
    nomeCampo = "Código da receita orçamentária da portaria STN, com a qual está relacionada")
    private CodigoReceitaExtra codigoReceitaExtra;

    public ReceitaExtra() {
    }

    // Sets only the id; all other fields stay null, so the NotNull rules fail until they are
    // filled.
    public ReceitaExtra(Integer idReceitaExtra) {
        this.idReceitaExtra = idReceitaExtra;
    }

    public ReceitaExtra(Integer idReceitaExtra, Short dtAnoReferencia, Short dtMesReferencia, BigDecimal vlLancamentoExtra) {
        this.idReceitaExtra = idReceitaExtra;
        this.anoReferencia = dtAnoReferencia;
        this.mesReferencia = dtMesReferencia;
        this.valorLancamentoExtra = vlLancamentoExtra;
    }

    public Integer getIdReceitaExtra() {
        return idReceitaExtra;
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

    public TipoReceitaLancada getTipoReceitaLancada() {
        return tipoReceitaLancada;
    }

    // Does not fire a property change, unlike the setters of the other persisted fields.
    public void setIdReceitaExtra(Integer newValue) {
        idReceitaExtra = newValue;
    }

    // The old value is read before assignment so the change event can carry both values.
    public void setAnoReferencia(Short newValue) {
        Short oldValue = anoReferencia;
        anoReferencia = newValue;
        changeSupport.firePropertyChange("anoReferencia", oldValue, newValue);
    }

    public void setMesReferencia(Short newValue) {
        Short oldValue = mesReferencia;
        mesReferencia = newValue;
        changeSupport.firePropertyChange("mesReferencia", oldValue, newValue);
    }

    public void setValorLancamentoExtra(BigDecimal newValue) {
        BigDecimal oldValue = valorLancamentoExtra;
        valorLancamentoExtra = newValue;
        changeSupport.firePropertyChange("valorLancamentoExtra", oldValue, newValue);
    }

    public void setTipoReceitaLancada(TipoReceitaLancada newValue) {
        TipoReceitaLancada oldValue = tipoReceitaLancada;
        tipoReceitaLancada = newValue;
        changeSupport.firePropertyChange("tipoReceitaLancada", oldValue, newValue);
    }

    public UnidadeGestoraAdm getUnidadeGestoraAdm() {
        return unidadeGestoraAdm;
    }

    public void setUnidadeGestoraAdm(UnidadeGestoraAdm newValue) {
        UnidadeGestoraAdm oldValue = unidadeGestoraAdm;
        unidadeGestoraAdm = newValue;
        changeSupport.firePropertyChange("unidadeGestoraAdm", oldValue, newValue);
    }

    public String getNumeroContaContabil() {
        return numeroContaContabil;
    }

    // Transient field, so no change event is fired.
    public void setNumeroContaContabil(String numeroContaContabil) {
        this.numeroContaContabil = numeroContaContabil;
    }

    public String getNumeroUGAdm() {
        return numeroUGAdm;
    }

    // Takes a different name from the getNumeroUGAdm getter; inicializaTransientes calls it under
    // this name.
    public void setNumeroUG(String numeroUGAdm) {
        this.numeroUGAdm = numeroUGAdm;
    }

    public void setCodigoReceitaExtra(CodigoReceitaExtra newValue) {
        CodigoReceitaExtra oldValue = codigoReceitaExtra;
        codigoReceitaExtra = newValue;
        changeSupport.firePropertyChange("codigoReceitaExtra", oldValue, newValue);
    }

    public CodigoReceitaExtra getCodigoReceitaExtra() {
        return codigoReceitaExtra;
    }

    public Short getTipoRegistro() {
        return tipoRegistro;
    }

    public void setTipoRegistro(Short tipoRegistro) {
        this.tipoRegistro = tipoRegistro;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof ReceitaExtra)) {
            return false;
        }
        ReceitaExtra other = (ReceitaExtra) obj;
        // For each Short, equal references, including two nulls, pass; otherwise a null on this
        // side or unequal values make the objects unequal. For example, 2015 against null fails
        // because Short.equals(null) is false.
        if ((this.getAnoReferencia() != other.getAnoReferencia()
                && (this.getAnoReferencia() == null
                || !this.getAnoReferencia().equals(other.getAnoReferencia())))) {
            return false;
        } else if ((this.getMesReferencia() != other.getMesReferencia()
                && (this.getMesReferencia() == null
                || !this.getMesReferencia().equals(other.getMesReferencia())))) {
            return false;
        } else if (this.getElencoConta() == null ? other.getElencoConta() != null : !this.getElencoConta().equals(other.getElencoConta())) {
            return false;
        } else if (this.getTipoReceitaLancada() == null ? other.getTipoReceitaLancada() != null : !this.getTipoReceitaLancada().equals(other.getTipoReceitaLancada())) {
            return false;
        } else if (this.getUnidadeGestoraAdm() == null ? other.getUnidadeGestoraAdm() != null : !this.getUnidadeGestoraAdm().equals(other.getUnidadeGestoraAdm())) {
            return false;
        } else {
            return true;
        }

    }

    @Override
    public int hashCode() {
        // Combines year, month, revenue code, revenue type and account, with 0 for each null
        // field, using the common 83-multiplier scheme.
        int hash = 7;
        hash = 83 * hash + (this.anoReferencia != null ? this.anoReferencia.hashCode() : 0);
        hash = 83 * hash + (this.mesReferencia != null ? this.mesReferencia.hashCode() : 0);
        hash = 83 * hash + (this.codigoReceitaExtra != null ? this.codigoReceitaExtra.hashCode() : 0);
        hash = 83 * hash + (this.tipoReceitaLancada != null ? this.tipoReceitaLancada.hashCode() : 0);
        hash = 83 * hash + (this.elencoConta != null ? this.elencoConta.hashCode() : 0);
        return hash;
    }
    
    @Override
    public String toString() {
        // Requires tipoReceitaLancada to be set; a null one throws NullPointerException. Example:
        // month 3 of 2015 prints "Mês/Ano: 3/2015".
        return "Tipo: " + this.getTipoReceitaLancada().getDescricao() +
                " Mês/Ano: "+this.getMesReferencia() +"/"+this.getAnoReferencia();
    }

    // The obj argument must be a ReceitaExtra or the cast throws ClassCastException; null
    // associations are bound as null parameters.
    public Query getNamedQuery(Object obj, EntityManager em) {
        ReceitaExtra entity = (ReceitaExtra) obj;
        Query q = em.createNamedQuery("ReceitaExtra.naoDeveExistir");
        q.setParameter("elencoConta", entity.getElencoConta());
        q.setParameter("codigoReceitaExtra", entity.getCodigoReceitaExtra());
        q.setParameter("tipoReceita", entity.getTipoReceitaLancada());
        q.setParameter("anoReferencia", entity.getAnoReferencia());
        q.setParameter("mesReferencia", entity.getMesReferencia());
        q.setParameter("unidadeGestoraAdm", entity.getUnidadeGestoraAdm());
        return q;
    }

    // Copies key values from loaded associations into the transient fields, the opposite direction
    // to row import; each field is set only when its association is non-null, so others keep their
    // previous value.
    public void inicializaTransientes() {
        if (this.unidadeGestoraAdm != null) {
            this.setNumeroUG(this.unidadeGestoraAdm.getNumeroUGAdm());
        }
        if (this.elencoConta != null) {
            this.numeroContaContabil = this.elencoConta.getNumeroContaContabil();
        }
        if (this.tipoReceitaLancada != null) {
            this.setTipoRegistro(this.tipoReceitaLancada.getNumero());
        }
    }

    // Builds a label from the account (characters 7 to 26) and the type digit (character 27). A
    // row shorter than 27 characters makes substring throw, and a null row throws
    // NullPointerException; either case falls back to echoing the whole row, for example "Linha do
    // Arquivo [null]".
    public String montaIdentificadorRegistro(String row) {
        try {
            return " Id: Número da Conta contábil " + row.substring(6, 26) + ", Tipo da receita " + row.substring(26, 27);
        } catch (Exception ex) {
            return "Linha do Arquivo [" + row + "]";
        }
    }

    // Fires the change under the name elencoConta, the same name the named query binds.
    public void setElencoConta(ElencoConta newValue) {
        ElencoConta oldValue = elencoConta;
        elencoConta = newValue;
        changeSupport.firePropertyChange("elencoConta", oldValue, newValue);
    }

    public ElencoConta getElencoConta() {
        return elencoConta;
    }

}
