/*
 * Maps TCE.Tipo_Lancamento to a JPA entity with a database-generated id, a unique short number and
 * a description of at most 20 characters. Validation annotations check the number and the
 * description. Only the description setter notifies listeners through the inherited changeSupport,
 * and the id decides equality.
 */
package br.gov.pi.tce.sagres.entity.v2015;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;

@Entity
@Table(name = "Tipo_Lancamento", schema = "TCE", uniqueConstraints = {
    @UniqueConstraint(columnNames = {"nu_TipoLancamento"})})

@NamedQueries({
    // Returns every row ordered by numero, ascending by default.
    @NamedQuery(name = "TipoLancamento.orderByNumero", query = "select e from TipoLancamento e order by numero ")})
public class TipoLancamento extends EntityTCE implements Serializable {

  private static final long serialVersionUID = 1L;
  // IDENTITY leaves the id null on new objects, and the database fills it on insert.
  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  @Basic(optional = false)
  @Column(name = "id_TipoLancamento", nullable = false)
  private Short idTipoLancamento;
  // The number is unique at the database level only, so duplicates are caught when the row is
  // written, not during validation.
  @NotNull(message = "O número é de preenchimento obrigatório.")
  @Basic(optional = false)
  @Column(name = "nu_TipoLancamento", nullable = false)
  private Short numero;
  // The 20-character limit matches the column width, so validation catches text that is too long
  // before any insert.
  @NotEmpty(message = "A descrição é um campo de preenchimento obrigatório.")
  @Length(max = 20, message = "A descrição pode ter no máximo 20 caracteres.")
  @Basic(optional = false)
  @Column(name = "de_TipoLancamento", nullable = false, length = 20)
  private String descricao;

  public TipoLancamento() {
  }

  public TipoLancamento(Short idTipoLancamento) {
    this.idTipoLancamento = idTipoLancamento;
  }

  // Numero stays null here, so the instance is not yet valid for saving.
  public TipoLancamento(Short idTipoLancamento, String deTipoLancamento) {
    this.idTipoLancamento = idTipoLancamento;
    this.descricao = deTipoLancamento;
  }

  public Short getIdTipoLancamento() {
    return idTipoLancamento;
  }

  public void setIdTipoLancamento(Short idTipoLancamento) {
    this.idTipoLancamento = idTipoLancamento;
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
    // Listeners get the prior value saved on the line above and the new one.
    changeSupport.firePropertyChange("descricao", oldDescricao, descricao);
  }

  @Override
  public int hashCode() {
    int hash = 0;
    // Id 7 hashes to 7, and null hashes to 0.
    hash += (getIdTipoLancamento() != null ? getIdTipoLancamento().hashCode() : 0);
    return hash;
  }

  @Override
  public boolean equals(Object object) {
    // TODO: Warning - this method won't work in the case the id fields are not set
    if (!(object instanceof TipoLancamento)) {
      return false;
    }
    TipoLancamento other = (TipoLancamento) object;
    // A null id on this side matches only a null id on the other; otherwise the ids are compared
    // with Short.equals.
    if ((this.getIdTipoLancamento() == null && other.getIdTipoLancamento() != null) || (this.getIdTipoLancamento() != null && !this.idTipoLancamento.equals(other.idTipoLancamento))) {
      return false;
    }
    return true;
  }

  @Override
  public String toString() {
    // Formats as the number, a spaced hyphen and the description, for example "4 - ABC".
    return getNumero() + " - " + getDescricao();
  }
  

}
