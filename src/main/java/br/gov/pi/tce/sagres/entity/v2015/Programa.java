/*
 * Maps a government program: a four-character number, a name, an objective text, a reference month
 * and year, a required management unit, and the dotations that point to it. Name, objective and
 * number carry fixed positions for an import line. The number is also the unique database column
 * and the only basis of equals, hashCode and the count query built by getNamedQuery.
 * montaIdentificadorRegistro labels a raw line by the slice that holds the number.
 */
package br.gov.pi.tce.sagres.entity.v2015;

import br.gov.pi.tce.sagres.importacao.AtributoSimples;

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

/**
 * The unique number column agrees with equals, hashCode and the count query, which all key on
 * numeroPrograma alone.
 */
@Entity
@Table(name = "Programa", schema = "TCE", uniqueConstraints = {
    @UniqueConstraint(columnNames = {"nu_Programa"})})
@NamedQueries(@NamedQuery(name = "Programa.naoDeveExistir", query = "select count(*) from Programa obj where obj.numeroPrograma = :numeroPrograma"))
public class Programa extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    // The database identity column assigns this value, so it stays null until the entity is
    // persisted.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_Programa", nullable = false)
    private Integer idPrograma;
    // Counted inclusively, positions 81 to 230 give 150 positions, the same as the validation
    // limit and the column length. NotEmpty rejects both null and empty text.
    @NotEmpty(message = "A descrição do objetivo é de preenchimento obrigatório.")
    @Length(max = 150, message = "A descrição objetivo deve ter no máximo 150 caracteres.")
    @Basic(optional = false)
    @Column(name = "de_Objetivo", nullable = false, length = 150)
    @AtributoSimples(inicio = 81, fim = 230, nomeCampo = "Descrição do Objetivo do Programa")
    private String descricaoObjetivo;
    // Counted inclusively, positions 11 to 80 give 70 positions, matching the 70-character limit.
    @NotEmpty(message = "A descrição do programa é de preenchimento obrigatório.")
    @Length(max = 70, message = "A descrição programa deve ter no máximo 70 caracteres.")
    @Basic(optional = false)
    @Column(name = "de_Programa", nullable = false, length = 70)
    @AtributoSimples(inicio = 11, fim = 80, nomeCampo = "Denominação do Programa")
    private String descricaoPrograma;
    // Reference year and month have no import positions here. Because of NotNull, validation fails
    // unless other code sets them. The year must fall between 2000 and 2020.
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
    // min and max are both 4, so a non-empty value such as "12" still fails. Positions 7 to 10
    // supply exactly four characters.
    @NotEmpty(message = "O número do programa é de preenchimento obrigatório.")
    @Length(min = 4, max = 4, message = "O número do programa deve ter exatamente 4 caracteres.")
    @Basic(optional = false)
    @Column(name = "nu_Programa", nullable = false, length = 4)
    @AtributoSimples(inicio = 7, fim = 10, nomeCampo = "Código do Programa utilizado pela LOA")
    private String numeroPrograma;
    // Required and fetched lazily, with no import position, so it must be set before the entity
    // passes validation.
    @NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
    @JoinColumn(name = "id_UGestora", referencedColumnName = "id_UGestora", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_PRM_UN_GESTORA")
    private UnidadeGestora unidadeGestora;
    // Inverse side, owned by the programa field of Dotacao. Changing this list alone writes
    // nothing to the database.
    @OneToMany(mappedBy = "programa")
    private List<Dotacao> dotacaoList;

    // JPA needs this no-argument constructor to build instances it loads from the database.
    public Programa() {
    }

    public Programa(Integer idPrograma) {
        this.idPrograma = idPrograma;
    }

    // Assigns fields directly, so no change events fire. The unit and the dotation list stay null.
    public Programa(Integer idPrograma, String deObjetivo, String dePrograma, Short dtAnoReferencia, Short dtMesReferencia, String nuPrograma) {
        this.idPrograma = idPrograma;
        this.descricaoObjetivo = deObjetivo;
        this.descricaoPrograma = dePrograma;
        this.anoReferencia = dtAnoReferencia;
        this.mesReferencia = dtMesReferencia;
        this.numeroPrograma = nuPrograma;
    }

    public Integer getIdPrograma() {
        return idPrograma;
    }

    public String getDescricaoObjetivo() {
        return descricaoObjetivo;
    }

    public String getDescricaoPrograma() {
        return descricaoPrograma;
    }

    public Short getAnoReferencia() {
        return anoReferencia;
    }

    public Short getMesReferencia() {
        return mesReferencia;
    }

    public String getNumeroPrograma() {
        return numeroPrograma;
    }

    public UnidadeGestora getUnidadeGestora() {
        return unidadeGestora;
    }

    public List<Dotacao> getDotacaoList() {
        return dotacaoList;
    }

    public void setIdPrograma(Integer newValue) {
        this.idPrograma = newValue;
    }

    // Each setter of a persisted field keeps the old value so the inherited changeSupport can
    // report the old and new values. The id setter skips this.
    public void setDescricaoObjetivo(String newValue) {
        String oldValue = this.descricaoObjetivo;
        this.descricaoObjetivo = newValue;
        this.changeSupport.firePropertyChange("descricaoObjetivo", oldValue, newValue);
    }

    public void setDescricaoPrograma(String newValue) {
        String oldValue = this.descricaoPrograma;
        this.descricaoPrograma = newValue;
        this.changeSupport.firePropertyChange("descricaoPrograma", oldValue, newValue);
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

    public void setNumeroPrograma(String newValue) {
        String oldValue = this.numeroPrograma;
        this.numeroPrograma = newValue;
        this.changeSupport.firePropertyChange("numeroPrograma", oldValue, newValue);
    }

    public void setUnidadeGestora(UnidadeGestora newValue) {
        UnidadeGestora oldValue = this.unidadeGestora;
        this.unidadeGestora = newValue;
        this.changeSupport.firePropertyChange("unidadeGestora", oldValue, newValue);
    }

    // Stores the given list reference itself, without a change event.
    public void setDotacaoList(List<Dotacao> dotacaoList) {
        this.dotacaoList = dotacaoList;
    }

    // Two programs are equal when their numbers are both null or are equal strings, whatever their
    // ids, names or units.
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Programa other = (Programa) obj;
        if ((this.numeroPrograma == null) ? (other.numeroPrograma != null) : !this.numeroPrograma.equals(other.numeroPrograma)) {
            return false;
        }
        return true;
    }

    // Matches equals by hashing the same field. A null number gives 17 * 5 = 85; otherwise the
    // result is 85 plus the string's hash.
    @Override
    public int hashCode() {
        int hash = 5;
        hash = 17 * hash + (this.numeroPrograma != null ? this.numeroPrograma.hashCode() : 0);
        return hash;
    }

    // Joins number and name with " - ". A program with neither set prints "null - null".
    @Override
    public String toString() {
        return this.getNumeroPrograma() + " - " + this.getDescricaoPrograma();
    }

    // Casting obj throws ClassCastException for any other type. The program number is bound as the
    // parameter, and the count query is returned without being run.
    public Query getNamedQuery(Object obj, EntityManager em) {
        Programa entity;
        entity = (Programa) obj;
        Query q;
        q = em.createNamedQuery("Programa.naoDeveExistir");
        q.setParameter("numeroPrograma", entity.getNumeroPrograma());
        return q;
    }

    // substring(6, 10) takes the four characters at zero-based indexes 6 to 9, as many as the
    // program number holds. A null row, or a row shorter than 10 characters, lands in the catch,
    // which echoes the whole row.
    public String montaIdentificadorRegistro(String row) {
        try {
            return " Id: Número do Programa " + row.substring(6, 10);
        } catch (Exception ex) {
            return "Linha do Arquivo [" + row + "]";
        }
    }
}
