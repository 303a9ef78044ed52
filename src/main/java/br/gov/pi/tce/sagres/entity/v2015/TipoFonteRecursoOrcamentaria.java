/*
 * Maps TCE.Tipo_FonteRecursoOrcamentaria to a JPA entity keyed by a caller-assigned Integer id,
 * with a unique short number and a description of at most 80 characters. The description setter
 * notifies listeners through the changeSupport inherited from EntityTCE. Identity in equals and
 * hashCode comes from the id alone.
 */
package br.gov.pi.tce.sagres.entity.v2015;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;

@Entity
@Table(name = "Tipo_FonteRecursoOrcamentaria", schema = "TCE", uniqueConstraints = {
    @UniqueConstraint(columnNames = {"nu_TipoFonteRecursoOrc"})})

@NamedQueries({
    // Sorts all rows by numero; the clause gives no direction, so the order is ascending by
    // default.
    @NamedQuery(name = "TipoFonteRecursoOrcamentaria.orderByNumero", query = "select e from TipoFonteRecursoOrcamentaria e order by numero")})
public class TipoFonteRecursoOrcamentaria extends EntityTCE implements Serializable {

  private static final long serialVersionUID = 1L;
  // This id is an Integer, unlike the Short number, and is not generated, so it has to be set
  // before the entity is persisted.
  @Id
  @Basic(optional = false)
  @Column(name = "id_TipoFonteRecursoOrc", nullable = false)
  private Integer idTipoFonteRecursoOrc;
  // The value range is that of Short, -32768 to 32767, and uniqueness comes only from the database
  // constraint.
  @Basic(optional = false)
  @NotNull(message = "O número é um campo de preenchimento obrigatório.")
  @Column(name = "nu_TipoFonteRecursoOrc", nullable = false)
  private Short numero;
  @NotEmpty(message = "A descrição é um campo de preenchimento obrigatório.")
  @Length(max = 80, message = "A descrição pode ter no máximo 80 caracteres.")
  @Basic(optional = false)
  @Column(name = "de_TipoFonteRecursoOrc", nullable = false, length = 80)
  private String descricao;

  public TipoFonteRecursoOrcamentaria() {
  }

  public TipoFonteRecursoOrcamentaria(Integer idTipoFonteRecursoOrc) {
    this.idTipoFonteRecursoOrc = idTipoFonteRecursoOrc;
  }

  // Sets the id and description but not numero, which NotNull still requires before validation
  // passes.
  public TipoFonteRecursoOrcamentaria(Integer idTipoFonteRecursoOrc, String deTipoFonteRecursoOrc) {
    this.idTipoFonteRecursoOrc = idTipoFonteRecursoOrc;
    this.descricao = deTipoFonteRecursoOrc;
  }

  public Integer getIdTipoFonteRecursoOrc() {
    return idTipoFonteRecursoOrc;
  }

  public void setIdTipoFonteRecursoOrc(Integer idTipoFonteRecursoOrc) {
    this.idTipoFonteRecursoOrc = idTipoFonteRecursoOrc;
  }

  public String getDescricao() {
    return descricao;
  }

  public void setDescricao(String newValue) {
    String oldValue = this.descricao;
    this.descricao = newValue;
    // Fires with the previous value captured just above and the new one.
    changeSupport.firePropertyChange("descricao", oldValue, newValue);
  }

  public Short getNumero() {
    return numero;
  }

  public void setNumero(Short numero) {
    this.numero = numero;
  }

  @Override
  public int hashCode() {
    int hash = 0;
    // An Integer hashes to its own value: id 40 gives 40 and null gives 0, so equal ids always
    // give equal hashes.
    hash += (getIdTipoFonteRecursoOrc() != null ? getIdTipoFonteRecursoOrc().hashCode() : 0);
    return hash;
  }

  @Override
  public boolean equals(Object object) {
    if (!(object instanceof TipoFonteRecursoOrcamentaria)) {
      return false;
    }
    TipoFonteRecursoOrcamentaria other = (TipoFonteRecursoOrcamentaria) object;
    if ((this.getIdTipoFonteRecursoOrc() == null && other.getIdTipoFonteRecursoOrc() != null) || (this.getIdTipoFonteRecursoOrc() != null && !this.idTipoFonteRecursoOrc.equals(other.idTipoFonteRecursoOrc))) {
      return false;
    }
    return true;
  }

  @Override
  public String toString() {
    // Shows only the description and leaves out the number.
    return this.getDescricao();
  }
  
}
