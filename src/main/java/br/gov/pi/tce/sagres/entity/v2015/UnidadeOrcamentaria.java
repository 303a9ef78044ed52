/*
 * Maps one budget unit row of the TCE.UnidadeOrcamentaria table. The import annotations record
 * where each value sits in a fixed-width text line. inicializaTransientes copies the managing
 * unit's key from an already linked UnidadeGestoraAdm into the transient numeroUGAdm.
 * getNamedQuery binds the duplicate-count query by unit number. Identity for equals and hashCode
 * is the ten-character unit number, which the table also keeps unique, and the setters of
 * persisted scalar fields and of the unit link publish changes through the inherited
 * changeSupport.
 */
package br.gov.pi.tce.sagres.entity.v2015;

import br.gov.pi.tce.sagres.importacao.AtributoChave;
import br.gov.pi.tce.sagres.importacao.AtributoSimples;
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

@Entity
@Table(name = "UnidadeOrcamentaria", schema = "TCE", uniqueConstraints = {
	@UniqueConstraint(columnNames = { "nu_UnOrcamentaria" })
})
@NamedQueries({
    // Counts rows that already carry the given unit number, so a result above zero means that
    // number is taken; the unique constraint on nu_UnOrcamentaria enforces the same rule in the
    // database.
    @NamedQuery(name = "UnidadeOrcamentaria.naoDeveExistir",
    		query = "select count(*) " +
            "from UnidadeOrcamentaria obj " +
            "where obj.numeroUnidadeOrcamentaria = :numeroUnidadeOrcamentaria" )
})
public class UnidadeOrcamentaria extends EntityTCE implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_UnOrcamentaria", nullable = false)
    private Integer idUnidadeOrcamentaria;
    // Accepted range is 2000 to 2020 inclusive, so a year of 2021 fails validation with the
    // message below.
    @Range( min=2000,max=2020,
    		message="O ano de referência informado é inválido.")
    @NotNull(message = "O ano de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_AnoReferencia", nullable = false)
    private Short anoReferencia;
    @Range( min=1,max=12,
    		message="O mês informado é inválido.")
    @NotNull(message = "O mês de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_MesReferencia", nullable = false)
    private Short mesReferencia;
    // The import span inicio=7 to fim=16 covers 16 - 7 + 1 = 10 positions, matching the exact
    // length of 10 required by @Length and by the column.
    @NotEmpty(message = "O código da unidade orçametária é de preenchimento obrigatório.")
    @Length(min=10,max = 10, 
    		message = "O código da unidade orçametária deve ter exatamente 10 caracteres.")
    @Basic(optional = false)
    @Column(name = "nu_UnOrcamentaria", nullable = false, length = 10)
    @AtributoSimples(inicio=7, fim=16, nomeCampo="Código da unidade orçamentária utilizada pela LOA")
    private String numeroUnidadeOrcamentaria;
    // Positions 17 to 66 give 50 characters, the same limit as @Length and the column, and they
    // start right after the unit number ends at 16.
    @NotEmpty(message = "A descrição é um campo de preenchimento obrigatório.")
    @Length(max = 50, 
            message = "A descrição pode ter no máximo 50 caracteres.")
    @Basic(optional = false)
    @Column(name = "de_UOrcamentaria", nullable = false, length = 50)
    @AtributoSimples(inicio=17, fim=66, nomeCampo="Denominação da unidade orçamentária")
    private String descricao;
    // Lazy many-to-one link to the managing unit; @NotNull makes validation fail while it is
    // unset, even if numeroUGAdm already holds a key.
    @NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
    @JoinColumn(name = "id_UGestoraAdm", referencedColumnName = "id_UGestoraAdm")
    @ManyToOne(fetch = FetchType.LAZY)
	@ForeignKey(name = "FK_UO_UN_GESTORA_ADM")
    @MapeamentoIndireto
    private UnidadeGestoraAdm unidadeGestoraAdm;

    // Not persisted: holds the six characters at positions 67 to 72 that identify the managing
    // unit, and the annotation names the numeroUGAdm property of UnidadeGestoraAdm as its match.
    @AtributoChave(inicio=67, fim=72, classeAlvo=UnidadeGestoraAdm.class, mapeamento="numeroUGAdm", nomeCampo="Número da unidade gestora.")
    @Transient
    private String numeroUGAdm;
    
    // Inverse side of relations owned by Ordenador and Dotacao through their unidadeOrcamentaria
    // field, so changing these lists alone does not change the stored links.
    @OneToMany(mappedBy = "unidadeOrcamentaria")
    private List<Ordenador> ordenadorList;
    @OneToMany(mappedBy = "unidadeOrcamentaria")
    private List<Dotacao> dotacaoList;

    public UnidadeOrcamentaria() {
    }

    public UnidadeOrcamentaria(Integer idUnOrcamentaria) {
        this.idUnidadeOrcamentaria = idUnOrcamentaria;
    }

    // Argument order is id, description, year, month, number, which differs from the field
    // declaration order; the managing unit and numeroUGAdm stay null.
    public UnidadeOrcamentaria(Integer idUnOrcamentaria, String deUOrcamentaria, Short dtAnoReferencia, Short dtMesReferencia, String nuUnOrcamentaria) {
        this.idUnidadeOrcamentaria = idUnOrcamentaria;
        this.descricao = deUOrcamentaria;
        this.anoReferencia = dtAnoReferencia;
        this.mesReferencia = dtMesReferencia;
        this.numeroUnidadeOrcamentaria = nuUnOrcamentaria;
    }

    public Integer getIdUnidadeOrcamentaria() {
        return idUnidadeOrcamentaria;
    }

    public String getDescricao() {
        return descricao;
    }

    public Short getAnoReferencia() {
        return anoReferencia;
    }

    public Short getMesReferencia() {
        return mesReferencia;
    }

    public String getNumeroUnidadeOrcamentaria() {
        return numeroUnidadeOrcamentaria;
    }

    public UnidadeGestoraAdm getUnidadeGestoraAdm() {
        return unidadeGestoraAdm;
    }

    public List<Ordenador> getOrdenadorList() {
        return ordenadorList;
    }

    public List<Dotacao> getDotacaoList() {
        return dotacaoList;
    }

    public void setIdUnidadeOrcamentaria(Integer idUnidadeOrcamentaria) {
        this.idUnidadeOrcamentaria = idUnidadeOrcamentaria;
    }

    // Each of these setters stores the new value before firing the change with old and new values,
    // so listeners that read the bean see the updated state.
    public void setDescricao(String descricao) {
        String oldDescricao = this.descricao;
        this.descricao = descricao;
        changeSupport.firePropertyChange("descricao", oldDescricao, descricao);
    }

    public void setAnoReferencia(Short anoReferencia) {
        Short oldAnoReferencia = this.anoReferencia;
        this.anoReferencia = anoReferencia;
        changeSupport.firePropertyChange("anoReferencia", oldAnoReferencia, anoReferencia);
    }

    public void setMesReferencia(Short mesReferencia) {
        Short oldMesReferencia = this.mesReferencia;
        this.mesReferencia = mesReferencia;
        changeSupport.firePropertyChange("mesReferencia", oldMesReferencia, mesReferencia);
    }

    public void setNumeroUnidadeOrcamentaria(String numeroUnidadeOrcamentaria) {
        String oldNumeroUnidadeOrcamentaria = this.numeroUnidadeOrcamentaria;
        this.numeroUnidadeOrcamentaria = numeroUnidadeOrcamentaria;
        changeSupport.firePropertyChange("numeroUnidadeOrcamentaria", oldNumeroUnidadeOrcamentaria, numeroUnidadeOrcamentaria);
    }

    public void setUnidadeGestoraAdm(UnidadeGestoraAdm newValue) {
        UnidadeGestoraAdm oldValue = unidadeGestoraAdm;
        unidadeGestoraAdm = newValue;
        changeSupport.firePropertyChange("unidadeGestoraAdm", oldValue, newValue);
    }

    // The collection setters, the id setter and setNumeroUGAdm fire no change event.
    public void setOrdenadorList(List<Ordenador> ordenadorList) {
        this.ordenadorList = ordenadorList;
    }

    public void setDotacaoList(List<Dotacao> dotacaoList) {
        this.dotacaoList = dotacaoList;
    }
    
    public String getNumeroUGAdm() {
        return numeroUGAdm;
    }

    public void setNumeroUGAdm(String numeroUGAdm) {
        this.numeroUGAdm = numeroUGAdm;
    }    

    // Equality depends only on numeroUnidadeOrcamentaria, so id, description and period are
    // ignored; two instances whose numbers are both null count as equal.
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof UnidadeOrcamentaria)) {
            return false;
        }
        UnidadeOrcamentaria other = (UnidadeOrcamentaria) obj;
        if ((this.numeroUnidadeOrcamentaria == null) ? (other.getNumeroUnidadeOrcamentaria() != null) : !this.numeroUnidadeOrcamentaria.equals(other.getNumeroUnidadeOrcamentaria())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // With a null number the result is 37 * 5 + 0 = 185; otherwise it is 185 plus the string's
        // hash, which keeps it consistent with equals on the same single field.
        int hash = 5;
        hash = 37 * hash + (this.numeroUnidadeOrcamentaria != null ? this.numeroUnidadeOrcamentaria.hashCode() : 0);
        return hash;
    }

    @Override
    public String toString() {
        // Joins number and description with " - ", so an instance with neither set prints "null -
        // null".
        return getNumeroUnidadeOrcamentaria() + " - " + getDescricao();
    }
    
    // Casts obj, so anything other than an UnidadeOrcamentaria throws ClassCastException; the
    // query binds the number of obj rather than of this instance, and it is returned without being
    // executed.
    public Query getNamedQuery(Object obj, EntityManager em) {
    	UnidadeOrcamentaria uo = (UnidadeOrcamentaria) obj;	
    	Query q = em.createNamedQuery("UnidadeOrcamentaria.naoDeveExistir");
    	q.setParameter("numeroUnidadeOrcamentaria",uo.getNumeroUnidadeOrcamentaria());
    	return q;
    }
    
    // Leaves numeroUGAdm untouched when no managing unit is linked; reading the lazy association
    // may require it to be loaded, so this belongs where the entity manager can still load it.
    public void inicializaTransientes() {
        if (unidadeGestoraAdm != null) {
            setNumeroUGAdm(unidadeGestoraAdm.getNumeroUGAdm());
        }
    }    
    
    // substring(6, 16) takes ten characters, the same span as positions 7 to 16 counted from 1. A
    // row shorter than 16 characters, or null, makes substring throw, and the catch falls back to
    // quoting the whole row, for example "Linha do Arquivo [null]".
    public String montaIdentificadorRegistro(String row) {
        try {
            return " Id: Número da U.O " + row.substring(6, 16);
        } catch (Exception ex) {
            return "Linha do Arquivo [" + row + "]"; 
        }
    }
}
