/*
 * Maps one row of TCE.Tipo_Empenho to a JPA entity with a database-generated id, a unique short
 * number and a description of at most 20 characters. Bean Validation guards the number and the
 * description. Empenho owns the link back to this type. Equals and hashCode rest on the id alone.
 */
package br.gov.pi.tce.sagres.entity.v2015;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;

@Entity
@Table(name = "Tipo_Empenho", schema = "TCE", uniqueConstraints = {
    @UniqueConstraint(columnNames = {"nu_TipoEmpenho"})})

@NamedQueries({
    // Returns every row sorted by numero in ascending order, which is the JPQL default when no
    // direction is given.
    @NamedQuery(name = "TipoEmpenho.orderByNumero", query = "select e from TipoEmpenho e order by numero ")})
public class TipoEmpenho extends EntityTCE implements Serializable {

  private static final long serialVersionUID = 1L;
  // The database fills this in on insert, so it stays null on a new instance until the entity is
  // persisted.
  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  @Basic(optional = false)
  @Column(name = "id_TipoEmpenho", nullable = false)
  private Short idTipoEmpenho;
  // The constraint on nu_TipoEmpenho also makes this unique across the table. Validation does not
  // check that, so a duplicate passes validation and fails only at the database.
  @NotNull(message = "O número é de preenchimento obrigatório.")
  @Basic(optional = false)
  @Column(name = "nu_TipoEmpenho", nullable = false)
  private Short numero;
  @NotEmpty(message = "A descrição é um campo de preenchimento obrigatório.")
  @Length(max = 20, message = "A descrição pode ter no máximo 20 caracteres.")
  @Basic(optional = false)
  @Column(name = "de_TipoEmpenho", nullable = false, length = 20)
  private String descricao;
  // This is the inverse side of the relation: the tipoEmpenho field of Empenho owns the foreign
  // key, so adding to this list alone writes nothing.
  @OneToMany(mappedBy = "tipoEmpenho")
  private List<Empenho> empenhoList;

  public TipoEmpenho() {
  }

  public TipoEmpenho(Short idTipoEmpenho) {
    this.idTipoEmpenho = idTipoEmpenho;
  }

  public TipoEmpenho(Short idTipoEmpenho, String deTipoEmpenho) {
    this.idTipoEmpenho = idTipoEmpenho;
    this.descricao = deTipoEmpenho;
  }

  public Short getIdTipoEmpenho() {
    return idTipoEmpenho;
  }

  public void setIdTipoEmpenho(Short idTipoEmpenho) {
    this.idTipoEmpenho = idTipoEmpenho;
  }

  public Short getNumero() {
    return numero;
  }

  public void setNumero(Short numero) {
    this.numero = numero;
  }

  public String getDescricao() {
    return descricao;
  }

  public void setDescricao(String descricao) {
    this.descricao = descricao;
  }

  public List<Empenho> getEmpenhoList() {
    return empenhoList;
  }

  public void setEmpenhoList(List<Empenho> empenhoList) {
    this.empenhoList = empenhoList;
  }

  @Override
  public int hashCode() {
    int hash = 0;
    // A Short hashes to its own value, so id 5 gives 5 and a null id gives 0.
    hash += (getIdTipoEmpenho() != null ? getIdTipoEmpenho().hashCode() : 0);
    return hash;
  }

  @Override
  public boolean equals(Object object) {
    // TODO: Warning - this method won't work in the case the id fields are not set
    if (!(object instanceof TipoEmpenho)) {
      return false;
    }
    TipoEmpenho other = (TipoEmpenho) object;
    // Two null ids count as equal, a null id never equals a set one, and set ids compare by value.
    if ((this.getIdTipoEmpenho() == null && other.getIdTipoEmpenho() != null) || (this.getIdTipoEmpenho() != null && !this.idTipoEmpenho.equals(other.idTipoEmpenho))) {
      return false;
    }
    return true;
  }

  @Override
  public String toString() {
    // Shows numero and descricao, so 3 and "ABC" give "3 - ABC"; an unset field prints as "null".
    return getNumero() + " - " + getDescricao();
  }


}
