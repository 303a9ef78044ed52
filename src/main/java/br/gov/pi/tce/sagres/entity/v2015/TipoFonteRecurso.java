/*
 * Maps TCE.Tipo_FonteRecurso to a JPA entity whose id the caller assigns, with a unique short
 * number and a description of at most 80 characters. Only description changes are announced
 * through the changeSupport inherited from EntityTCE. Equals and hashCode depend only on the id.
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
@Table(name = "Tipo_FonteRecurso", schema = "TCE", uniqueConstraints = {
    @UniqueConstraint(columnNames = {"nu_TipoFonteRecurso"})})

@NamedQueries({
    // Lists all rows sorted by numero in ascending order.
    @NamedQuery(name = "TipoFonteRecurso.orderByNumero", query = "select e from TipoFonteRecurso e order by numero ")})
public class TipoFonteRecurso extends EntityTCE implements Serializable {

  private static final long serialVersionUID = 1L;
  // No generator is declared, so the id must be set, for example through the one-argument
  // constructor, before the entity is persisted.
  @Id

  @Basic(optional = false)
  @Column(name = "id_TipoFonteRecursos", nullable = false)
  private Short idTipoFonteRecursos;
  // The database enforces the unique constraint on nu_TipoFonteRecurso, not validation, so a
  // repeated number fails only when the row is written.
  @NotNull(message = "O número é de preenchimento obrigatório.")
  @Basic(optional = false)
  @Column(name = "nu_TipoFonteRecurso", nullable = false)
  private Short numero;
  @NotEmpty(message = "A descrição é um campo de preenchimento obrigatório.")
  @Length(max = 80, message = "A descrição pode ter no máximo 80 caracteres.")
  @Basic(optional = false)
  @Column(name = "de_TipoFonteRecursos", nullable = false, length = 80)
  private String descricao;

  public TipoFonteRecurso() {
  }

  public TipoFonteRecurso(Short idTipoFonteRecursos) {
    this.idTipoFonteRecursos = idTipoFonteRecursos;
  }

  // Leaves numero null, so an instance built this way fails the NotNull check until setNumero is
  // called.
  public TipoFonteRecurso(Short idTipoFonteRecursos, String deTipoFonteRecursos) {
    this.idTipoFonteRecursos = idTipoFonteRecursos;
    this.descricao = deTipoFonteRecursos;
  }

  public Short getIdTipoFonteRecursos() {
    return idTipoFonteRecursos;
  }

  public void setIdTipoFonteRecursos(Short idTipoFonteRecursos) {
    this.idTipoFonteRecursos = idTipoFonteRecursos;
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
    String oldDescricao = this.descricao;
    this.descricao = descricao;
    changeSupport.firePropertyChange("descricao", oldDescricao, descricao);
  }

  @Override
  public boolean equals(Object object) {
    if (!(object instanceof TipoFonteRecurso)) {
      return false;
    }
    TipoFonteRecurso other = (TipoFonteRecurso) object;
    // Ids are read through the getters on both sides, and matching values, or both null, make the
    // objects equal.
    if ((this.getIdTipoFonteRecursos() == null && other.getIdTipoFonteRecursos() != null) || (this.getIdTipoFonteRecursos() != null && !this.getIdTipoFonteRecursos().equals(other.getIdTipoFonteRecursos()))) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int hash = 7;
    // Starts from 7 and multiplies by 13: id 3 gives 13*7+3 = 94, and a null id gives 91.
    hash = 13 * hash + (this.getIdTipoFonteRecursos() != null ? this.getIdTipoFonteRecursos().hashCode() : 0);
    return hash;
  }

  @Override
  public String toString() {
    return getNumero() + " - " + getDescricao();
  }
  

}
