/*
 * JPA entity for rows of TCE.Acao, unique on the pair of action number and action type. Bean
 * Validation annotations carry the user-facing messages. The importacao annotations attach start
 * and end positions and a field label to numero, descricao and tipoAcao. Setters for the edited
 * fields fire property-change events through changeSupport, inherited from EntityTCE. equals
 * compares by action type id and number. getNamedQuery binds the count query
 * "Acao.naoDeveExistir", and montaIdentificadorRegistro builds a label for an import line.
 */
package br.gov.pi.tce.sagres.entity.v2015;

import br.gov.pi.tce.sagres.importacao.AtributoSimples;
import br.gov.pi.tce.sagres.importacao.MapeamentoDireto;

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
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;
import org.hibernate.validator.constraints.Range;

@Entity
@Table(name = "Acao", schema = "TCE", uniqueConstraints = {
    @UniqueConstraint(columnNames = {"nu_Acao", "id_Tipo_Acao"})
})
@NamedQueries({
    // Counts actions with the given numero and tipoAcao; getNamedQuery binds both parameters.
    @NamedQuery(name = "Acao.naoDeveExistir", query = "select count(*) from Acao obj where obj.numero = :numero and obj.tipoAcao = :tipoAcao")})
public class Acao extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_Acao", nullable = false)
    private Integer idAcao;

    // Required, and accepted only from 2000 to 2020 inclusive.
    @Range(min = 2000, max = 2020, message = "O ano informado é inválido.")
    @NotNull(message = "O ano de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_AnoReferencia", nullable = false)
    private Short anoReferencia;

    // Required month from 1 to 12.
    @Range(min = 1, max = 12, message = "O mês informado é inválido.")
    @NotNull(message = "O mês de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_MesReferencia", nullable = false)
    private Short mesReferencia;

    // Exactly six characters, which matches positions 7 to 12 on the import line: 12 − 7 + 1 = 6.
    @NotEmpty(message = "O número da ação é de preenchimento obrigatório.")
    @Length(min = 6, max = 6, message = "O número deve ter exatamente 6 caracteres.")
    @Basic(optional = false)
    @Column(name = "nu_Acao", nullable = false, length = 6)
    @AtributoSimples(inicio = 7, fim = 12, nomeCampo = "Código a Ação utilizada pela LOA")
    private java.lang.String numero;

    // Up to 70 characters, the same width as import positions 13 to 82: 82 − 13 + 1 = 70.
    @NotEmpty(message = "A descrição é um campo de preenchimento obrigatório.")
    @Length(max = 70,message = "A descrição deve ter no máximo 70 caracteres.")
    @Basic(optional = false)
    @Column(name = "de_Acao", nullable = false, length = 70)
    @AtributoSimples(inicio = 13, fim = 82, nomeCampo = "Denominação da Ação")
    private String descricao;

    // Comes from a single character at position 83. The annotation names TipoAcao as the target
    // class and numero, typed String, as the property to map by.
    @NotNull(message = "O tipo da ação deve ser informado.")
    @JoinColumn(name = "id_Tipo_Acao", referencedColumnName = "id_Tipo_Acao", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_AC_TIPO_ACAO")
    @MapeamentoDireto(inicio = 83, fim = 83, classeAlvo = TipoAcao.class, mapeamento = "numero", typeParametroMapeamento = String.class, nomeCampo = "Identificação da Ação")
    private TipoAcao tipoAcao;

    // Required, but it has no import position, so it must be set by other code.
    @NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
    @JoinColumn(name = "id_UGestora", referencedColumnName = "id_UGestora", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_AC_UN_GESTORA")
    private UnidadeGestora unidadeGestora;

    // Inverse side of the relation; Dotacao.acao owns the join column.
    @OneToMany(mappedBy = "acao")
    private List<Dotacao> dotacaoList;

    public Acao() {
    }

    public Acao(Integer id) {
        this.idAcao = id;
    }

    // The description is the second argument, before the year and month.
    public Acao(Integer idAcao, String deAcao, Short anoReferencia, Short mesReferencia, String numero) {
        this.idAcao = idAcao;
        this.descricao = deAcao;
        this.anoReferencia = anoReferencia;
        this.mesReferencia = mesReferencia;
        this.numero = numero;
    }

    public Integer getIdAcao() {
        return idAcao;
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

    public java.lang.String getNumero() {
        return numero;
    }

    public TipoAcao getTipoAcao() {
        return tipoAcao;
    }

    public UnidadeGestora getUnidadeGestora() {
        return unidadeGestora;
    }

    public List<Dotacao> getDotacaoList() {
        return dotacaoList;
    }

    // Unlike most setters, this one fires no property-change event, and neither does
    // setDotacaoList.
    public void setIdAcao(Integer idAcao) {
        this.idAcao = idAcao;
    }

    public void setDescricao(String newValue) {
        String oldValue = descricao;
        this.descricao = newValue;
        changeSupport.firePropertyChange("descricao", oldValue, newValue);
    }

    public void setAnoReferencia(Short newValue) {
        Short oldValue = anoReferencia;
        this.anoReferencia = newValue;
        changeSupport.firePropertyChange("anoReferencia", oldValue, newValue);
    }

    public void setMesReferencia(Short newValue) {
        Short oldValue = mesReferencia;
        this.mesReferencia = newValue;
        changeSupport.firePropertyChange("mesReferencia", oldValue, newValue);
    }

    public void setNumero(java.lang.String numero) {
        java.lang.String oldValue = this.numero;
        this.numero = numero;
        changeSupport.firePropertyChange("numero", oldValue, numero);
    }

    public void setTipoAcao(TipoAcao newValue) {
        TipoAcao oldValue = tipoAcao;
        this.tipoAcao = newValue;
        changeSupport.firePropertyChange("tipoAcao", oldValue, newValue);
    }

    public void setUnidadeGestora(UnidadeGestora newValue) {
        UnidadeGestora oldValue = this.unidadeGestora;
        this.unidadeGestora = newValue;
        changeSupport.firePropertyChange("unidadeGestora", oldValue, newValue);
    }

    public void setDotacaoList(List<Dotacao> dotacaoList) {
        this.dotacaoList = dotacaoList;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Acao other = (Acao) obj;

        // Returns false when this side has a number or type and the other side lacks it.
        if ((this.numero != null && other.getNumero() == null) || (this.getTipoAcao() != null && other.getTipoAcao() == null)) {
            return false;
        }

        // Types are compared by getIdTipoAcao and numbers by equals; a null field on this side is
        // not compared. Two actions with numero "123456" and type id 1 are equal whatever their
        // idAcao or descricao.
        if ((this.getTipoAcao() != null && !this.getTipoAcao().getIdTipoAcao().equals(other.getTipoAcao().getIdTipoAcao()))
                || (this.getNumero() != null && !this.getNumero().equals(other.getNumero()))) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int hash = 3;
        // Only numero feeds the hash: 89 × 3 = 267, plus numero's hash, or 267 alone when numero
        // is null.
        hash = 89 * hash + (this.numero != null ? this.numero.hashCode() : 0);
        return hash;
    }

    @Override
    public String toString() {
        // Shows the type's own toString first, then the number and description.
        return this.getTipoAcao() + ", " + this.getNumero() + " - " + this.getDescricao();
    }


    public Query getNamedQuery(Object obj, EntityManager em) {
        Acao entity = (Acao) obj;
        // obj must be an Acao, or the cast above throws ClassCastException.
        Query q = em.createNamedQuery("Acao.naoDeveExistir");
        q.setParameter("numero", entity.getNumero());
        q.setParameter("tipoAcao", entity.getTipoAcao());
        return q;
    }

    public String montaIdentificadorRegistro(String row) {
        try {
            // Takes the five characters at zero-based indexes 6 to 10. A row shorter than 11
            // characters makes substring throw, and the catch labels the whole row instead.
            return " Id: Ação " + row.substring(6, 11);
        } catch (Exception ex) {
            return "Linha do Arquivo [" + row + "]";
        }
    }
}
