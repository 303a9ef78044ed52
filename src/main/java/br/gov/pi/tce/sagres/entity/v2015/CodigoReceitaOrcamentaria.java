/*
 * Maps the revenue code table as a tree. Each code may point to a parent code in the same table,
 * carries a flag saying whether it is analytic, and lists the relationships that reference it. Ids
 * are assigned, not generated, and the number is stored as text, unique in the table. The named
 * query returns all codes in textual order of the number. The number and description setters fire
 * changes through the inherited changeSupport, while the rest assign silently.
 */
package br.gov.pi.tce.sagres.entity.v2015;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;

/**
 * Codigo da receita orcamentaria do TCE (8 ou 11 digitos; os iniciados por 9 sao deducoes).
 */
@Entity
@Table(name = "Codigo_ReceitaOrcamentaria", schema = "TCE", uniqueConstraints = {@UniqueConstraint(columnNames = {"nu_ReceitaOrcTCE"})})
@NamedQueries({
    // Textual order puts a code before every longer code that starts with it: "11120000" sorts
    // before "11120000001". Codes starting with 9 come after those starting with lower digits.
    @NamedQuery(name = "CodigoReceitaOrcamentaria.orderByNumero", query = "select e from CodigoReceitaOrcamentaria e order by e.numero ")})
public class CodigoReceitaOrcamentaria extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    // There is no generation strategy, so the caller sets the id before persisting. Parent links
    // in other rows refer to this value.
    @Id
    @Basic(optional = false)
    @Column(name = "id_CodRecOrcamentaria", nullable = false)
    private Integer idCodRecOrcamentaria;
    @NotEmpty(message = "O número é de preenchimento obrigatório.")
    @Length(max = 11, message = "O número deve ter no máximo 11 caracteres.")
    @Basic(optional = false)
    @Column(name = "nu_ReceitaOrcTCE", nullable = false, length = 11)
    private String numero;
    @NotEmpty(message = "A descrição é um campo de preenchimento obrigatório.")
    @Length(max = 255, message = "A descrição pode ter no máximo 255 caracteres.")
    @Basic(optional = false)
    @Column(name = "de_ReceitaOrcTCE", nullable = false, length = 255)
    private String descricao;
    // A nullable Boolean stored in a one-character column. How true and false are written to that
    // column is left to the JPA provider's mapping.
    @Column(name = "st_Analitico", length = 1)
    private Boolean analitico;
    // Self-reference: the parent is another row of this same table and is loaded lazily. A null
    // parent means the code has none.
    @JoinColumn(name = "id_CodRecOrcamentaria_Pai", referencedColumnName = "id_CodRecOrcamentaria", nullable = true)
    @ManyToOne(fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_CRO_COD_REC_ORC_PAI")
    private CodigoReceitaOrcamentaria codigoReceitaOrcamentariaPai;
    // This is the inverse side, owned by
    // RelacionamentoReceitaOrcamentaria.codigoReceitaOrcamentaria. Editing this list writes no
    // link.
    @OneToMany(mappedBy = "codigoReceitaOrcamentaria")
    private List<RelacionamentoReceitaOrcamentaria> relacionamentoReceitaOrcamentariaList;

    public CodigoReceitaOrcamentaria() {
    }

    public CodigoReceitaOrcamentaria(Integer idCodRecOrcamentaria) {
        this.idCodRecOrcamentaria = idCodRecOrcamentaria;
    }

    public Integer getIdCodRecOrcamentaria() {
        return idCodRecOrcamentaria;
    }

    public void setIdCodRecOrcamentaria(Integer idCodRecOrcamentaria) {
        this.idCodRecOrcamentaria = idCodRecOrcamentaria;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        String oldValue = this.numero;
        this.numero = numero;
        changeSupport.firePropertyChange("numero", oldValue, numero);
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        String oldValue = this.descricao;
        this.descricao = descricao;
        changeSupport.firePropertyChange("descricao", oldValue, descricao);
    }

    public boolean isAnalitico() {
        // A null flag reads as false, so a code that was never marked counts as not analytic.
        return Boolean.TRUE.equals(analitico);
    }

    public void setAnalitico(Boolean analitico) {
        // Accepts null and fires no change event.
        this.analitico = analitico;
    }

    public CodigoReceitaOrcamentaria getCodigoReceitaOrcamentariaPai() {
        return codigoReceitaOrcamentariaPai;
    }

    public void setCodigoReceitaOrcamentariaPai(CodigoReceitaOrcamentaria codigoReceitaOrcamentariaPai) {
        // Assigns the parent without firing a change event.
        this.codigoReceitaOrcamentariaPai = codigoReceitaOrcamentariaPai;
    }

    public List<RelacionamentoReceitaOrcamentaria> getRelacionamentoReceitaOrcamentariaList() {
        return relacionamentoReceitaOrcamentariaList;
    }

    public void setRelacionamentoReceitaOrcamentariaList(List<RelacionamentoReceitaOrcamentaria> relacionamentoReceitaOrcamentariaList) {
        this.relacionamentoReceitaOrcamentariaList = relacionamentoReceitaOrcamentariaList;
    }

    @Override
    public int hashCode() {
        return getIdCodRecOrcamentaria() != null ? getIdCodRecOrcamentaria().hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof CodigoReceitaOrcamentaria)) {
            return false;
        }
        CodigoReceitaOrcamentaria other = (CodigoReceitaOrcamentaria) object;
        // Only the ids are compared, so new CodigoReceitaOrcamentaria(12) equals the loaded row
        // with id 12, whatever its number or parent.
        if ((getIdCodRecOrcamentaria() == null && other.getIdCodRecOrcamentaria() != null) || (getIdCodRecOrcamentaria() != null && !this.idCodRecOrcamentaria.equals(other.getIdCodRecOrcamentaria()))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // For example, number "11120000" with description "Impostos" prints "11120000 - Impostos".
        return getNumero() + " - " + getDescricao();
    }
}
