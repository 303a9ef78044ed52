/*
 * JPA entity linking a management unit's own budget-revenue number to an official revenue code and
 * to an accounting account for a reference year and month. It is filled from fixed-width text
 * rows: the AtributoSimples fields are read straight from character spans, the revenue code is
 * resolved by its numero, and the account is resolved through the transient numeroContaContabil
 * key. Setters of the stored scalar and association fields fire property-change events through the
 * changeSupport inherited from EntityTCE. getNamedQuery builds the count used to detect an
 * existing row with the same number and account. inicializaTransientes refills the account key
 * from a loaded account.
 */
package br.gov.pi.tce.sagres.entity.v2015;

import br.gov.pi.tce.sagres.importacao.AtributoChave;
import br.gov.pi.tce.sagres.importacao.AtributoSimples;
import br.gov.pi.tce.sagres.importacao.MapeamentoDireto;
import br.gov.pi.tce.sagres.importacao.MapeamentoIndireto;

import java.io.Serializable;
import java.util.List;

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
import javax.persistence.OneToMany;
import javax.persistence.Query;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;
import org.hibernate.validator.constraints.Range;

/**
 * The unique constraint and the naoDeveExistir query cover the same pair, the UG revenue number
 * plus the account, so the count query can detect a duplicate before the insert hits the
 * constraint.
 */
@Entity
@Table(name = "RelacionamentoReceitaOrcamentaria", schema = "TCE", uniqueConstraints = {
    @UniqueConstraint(columnNames = {"nu_RecOrcamentariaUG", "id_ElencoContas"})})
@NamedQueries({@NamedQuery(name = "RelacionamentoReceitaOrcamentaria.naoDeveExistir", query = "select count(*) from RelacionamentoReceitaOrcamentaria obj where obj.numeroReceitaOrcamentariaUG = :numero and obj.elencoConta = :elencoConta")})
public class RelacionamentoReceitaOrcamentaria extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    // Assigned by the database identity column, so it stays null until the row is inserted.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_RelReceitaOrcamentaria", nullable = false)
    private Integer idRelReceitaOrcamentaria;
    // Validation accepts only years 2000 to 2020 inclusive, and any other year is rejected.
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
    // Read from row positions 7 to 17, counted inclusively, which is 11 characters and matches the
    // column length of 11.
    @NotEmpty(message = "O número da receita orçamentária da UG é de preenchimento obrigatório.")
    @Length(max = 11, message = "O número da receita orçamentária da UG deve ter no máximo 11 caracteres.")
    @Basic(optional = false)
    @Column(name = "nu_RecOrcamentariaUG", nullable = false, length = 11)
    @AtributoSimples(inicio = 7, fim = 17, nomeCampo = "Código de Receita Orçamentária utilizado pela unidade gestora")
    private String numeroReceitaOrcamentariaUG;
    // Positions 18 to 97 give 80 characters, the same as the maximum length, while validation
    // still demands at least 5.
    @NotEmpty(message = "A descrição da receita orçamentária é de preenchimento obrigatório.")
    @Length(min = 5, max = 80, message = "A descrição da receita orçamentária deve ter entre 5 e 80 caracteres.")
    @Basic(optional = false)
    @Column(name = "de_ReceitaOrcUG", nullable = false, length = 80)
    @AtributoSimples(inicio = 18, fim = 97, nomeCampo = "Denominação da Receita Orçamentária")
    private String descricaoReceitaOrcamentariaUG;
    // Starts as TRUE, so a new instance passes the NotNull check without calling the setter.
    @NotNull(message = "O status do lançamento é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "st_Lancamento", nullable = false, length = 1)
    private Boolean statusLancamento = Boolean.TRUE;
    // The import reads positions 98 to 108 as a String and looks up the CodigoReceitaOrcamentaria
    // whose numero property equals it.
    @NotNull(message = "O código da receita orçamentária é de preenchimento obrigatório.")
    @JoinColumn(name = "id_CodRecOrcamentaria", referencedColumnName = "id_CodRecOrcamentaria", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_RLC_COD_RECEITA_ORC")
    @MapeamentoDireto(
            inicio = 98,
            fim = 108,
            classeAlvo = CodigoReceitaOrcamentaria.class,
            mapeamento = "numero",
            typeParametroMapeamento = String.class,
            nomeCampo = "Código da receita orçamentária da portaria STN, com a qual está relacionada")
    private CodigoReceitaOrcamentaria codigoReceitaOrcamentaria;
    // Has no span of its own and is resolved indirectly from the key held in numeroContaContabil.
    @NotNull(message = "A conta contábil é de preenchimento obrigatório.")
    @JoinColumn(name = "id_ElencoContas", referencedColumnName = "id_ElencoContas", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_RLC_ELENCO_CONTA")
    @MapeamentoIndireto
    private ElencoConta elencoConta;
    // Not stored. It carries the 20-character account number from positions 109 to 128, used to
    // find the ElencoConta by numeroContaContabil.
    @Transient
    @AtributoChave(inicio = 109,
            fim = 128,
            classeAlvo = ElencoConta.class,
            mapeamento = "numeroContaContabil",
            nomeCampo = "Número da conta contabil.")
    private String numeroContaContabil;
    // Has no import annotation, yet NotNull requires it, so it must be set separately before
    // validation.
    @NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
    @JoinColumn(name = "id_UGestora", referencedColumnName = "id_UGestora", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_RLC_UN_GESTORA")
    private UnidadeGestora unidadeGestora;
    // Inverse side of the relation, owned by the relacionamentoReceitaOrcamentaria field of the
    // other entity. Changing this list alone writes no foreign key.
    @OneToMany(mappedBy = "relacionamentoReceitaOrcamentaria")
    private List<ReceitaOrcamentaria> receitaOrcamentariaList;
    @OneToMany(mappedBy = "relacionamentoReceitaOrcamentaria")
    private List<PrevisaoReceita> previsaoReceitaList;

    public RelacionamentoReceitaOrcamentaria() {
    }

    public RelacionamentoReceitaOrcamentaria(Integer idRelReceitaOrcamentaria) {
        this.idRelReceitaOrcamentaria = idRelReceitaOrcamentaria;
    }

    // Parameter order differs from the field order, with the description coming before the year.
    // It assigns fields directly, so no change events fire, and the associations stay null.
    public RelacionamentoReceitaOrcamentaria(Integer idRelReceitaOrcamentaria, String deReceitaOrcUG, Short dtAnoReferencia, Short dtMesReferencia, String nuRecOrcamentariaUG, Boolean stLancamento) {
        this.idRelReceitaOrcamentaria = idRelReceitaOrcamentaria;
        this.descricaoReceitaOrcamentariaUG = deReceitaOrcUG;
        this.anoReferencia = dtAnoReferencia;
        this.mesReferencia = dtMesReferencia;
        this.numeroReceitaOrcamentariaUG = nuRecOrcamentariaUG;
        this.statusLancamento = stLancamento;
    }

    // Unlike most setters here, it fires no change event.
    public void setIdRelReceitaOrcamentaria(Integer newValue) {
        this.idRelReceitaOrcamentaria = newValue;
    }

    public void setDescricaoReceitaOrcamentariaUG(String newValue) {
        String oldValue = this.descricaoReceitaOrcamentariaUG;
        this.descricaoReceitaOrcamentariaUG = newValue;
        this.changeSupport.firePropertyChange("descricaoReceitaOrcamentariaUG", oldValue, newValue);
    }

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

    public void setNumeroReceitaOrcamentariaUG(String newValue) {
        String oldValue = this.numeroReceitaOrcamentariaUG;
        this.numeroReceitaOrcamentariaUG = newValue;
        this.changeSupport.firePropertyChange("numeroReceitaOrcamentariaUG", oldValue, newValue);
    }

    public void setStatusLancamento(Boolean newValue) {
        Boolean oldValue = this.statusLancamento;
        this.statusLancamento = newValue;
        this.changeSupport.firePropertyChange("statusLancamento", oldValue, newValue);
    }

    public void setCodigoReceitaOrcamentaria(CodigoReceitaOrcamentaria newValue) {
        CodigoReceitaOrcamentaria oldValue = this.codigoReceitaOrcamentaria;
        this.codigoReceitaOrcamentaria = newValue;
        this.changeSupport.firePropertyChange("codigoReceitaOrcamentaria", oldValue, newValue);
    }

    public void setElencoConta(ElencoConta newValue) {
        ElencoConta oldValue = this.elencoConta;
        this.elencoConta = newValue;
        this.changeSupport.firePropertyChange("elencoConta", oldValue, newValue);
    }

    public void setUnidadeGestora(UnidadeGestora newValue) {
        UnidadeGestora oldValue = this.unidadeGestora;
        this.unidadeGestora = newValue;
        this.changeSupport.firePropertyChange("unidadeGestora", oldValue, newValue);
    }

    // The two list setters and setNumeroContaContabil assign without firing events.
    public void setReceitaOrcamentariaList(List<ReceitaOrcamentaria> receitaOrcamentariaList) {
        this.receitaOrcamentariaList = receitaOrcamentariaList;
    }

    public void setPrevisaoReceitaList(List<PrevisaoReceita> previsaoReceitaList) {
        this.previsaoReceitaList = previsaoReceitaList;
    }

    public Integer getIdRelReceitaOrcamentaria() {
        return idRelReceitaOrcamentaria;
    }

    public String getDescricaoReceitaOrcamentariaUG() {
        return descricaoReceitaOrcamentariaUG;
    }

    public Short getAnoReferencia() {
        return anoReferencia;
    }

    public Short getMesReferencia() {
        return mesReferencia;
    }

    public String getNumeroReceitaOrcamentariaUG() {
        return numeroReceitaOrcamentariaUG;
    }

    public Boolean getStatusLancamento() {
        return statusLancamento;
    }

    public CodigoReceitaOrcamentaria getCodigoReceitaOrcamentaria() {
        return codigoReceitaOrcamentaria;
    }

    public ElencoConta getElencoConta() {
        return elencoConta;
    }

    public UnidadeGestora getUnidadeGestora() {
        return unidadeGestora;
    }

    public List<ReceitaOrcamentaria> getReceitaOrcamentariaList() {
        return receitaOrcamentariaList;
    }

    public List<PrevisaoReceita> getPrevisaoReceitaList() {
        return previsaoReceitaList;
    }

    public String getNumeroContaContabil() {
        return numeroContaContabil;
    }

    public void setNumeroContaContabil(String numeroContaContabil) {
        this.numeroContaContabil = numeroContaContabil;
    }

    // Equality rests only on numeroReceitaOrcamentariaUG. Two instances with the same number but
    // different accounts, which the unique constraint allows, compare equal.
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final RelacionamentoReceitaOrcamentaria other = (RelacionamentoReceitaOrcamentaria) obj;


        // Null-safe comparison: two null numbers count as equal, while a null and a non-null
        // number do not.
        if ((this.numeroReceitaOrcamentariaUG == null) ? (other.numeroReceitaOrcamentariaUG != null) : !this.numeroReceitaOrcamentariaUG.equals(other.numeroReceitaOrcamentariaUG)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same single field as equals, keeping the two consistent. A null number gives 29
        // * 3 + 0 = 87.
        int hash = 3;
        hash = 29 * hash + (this.numeroReceitaOrcamentariaUG != null ? this.numeroReceitaOrcamentariaUG.hashCode() : 0);
        return hash;
    }

    @Override
    public String toString() {
        // A missing part prints as "null", for example "null - null" on an empty instance.
        return getNumeroReceitaOrcamentariaUG() + " - " + getDescricaoReceitaOrcamentariaUG();
    }
    
    // The argument is cast without a check, so passing another type throws ClassCastException. The
    // returned query yields the count of rows already holding this number and account, and a value
    // above zero means a duplicate.
    public Query getNamedQuery(Object obj, EntityManager em) {
        RelacionamentoReceitaOrcamentaria entity = (RelacionamentoReceitaOrcamentaria) obj;

        Query q = em.createNamedQuery("RelacionamentoReceitaOrcamentaria.naoDeveExistir");

        q.setParameter("numero", entity.getNumeroReceitaOrcamentariaUG());
        // Binds the entity itself rather than its id. A null account binds null, and the equality
        // comparison then matches nothing.
        q.setParameter("elencoConta", entity.getElencoConta());
        
        return q;
    }
    
    /**
         * Inicializa os campos que possuem anotação @Transient.
         */
        public void inicializaTransientes(){
            // With no account, the transient key keeps whatever value it already had. The field is
            // not persisted, so it must be refilled after loading.
            if (elencoConta != null) {
                numeroContaContabil = elencoConta.getNumeroContaContabil();
            }
        }

        public String montaIdentificadorRegistro(String row) {
            try {
                // substring(6, 15) takes zero-based characters 6 through 14. That is nine
                // characters starting at position 7, the start of the UG revenue number, but only
                // 9 of its 11 characters.
                return " Id: Código da Receita Orç. da UG " + row.substring(6, 15);
            } catch (Exception ex) {
                // Reached when the row is shorter than 15 characters or is null. For example, a
                // 10-character row throws StringIndexOutOfBoundsException, and the whole row is
                // echoed instead, or "[null]" when the row is null.
                return "Linha do Arquivo [" + row + "]";
            }
        }
            
}
