/*
 * Maps action types to TCE.Tipo_Acao, each with a unique one-character number and a description of
 * up to 50 characters. The related Acao rows are reached through the inverse side of their
 * tipoAcao relation. Only setDescricao reports changes through the inherited changeSupport; the
 * other setters assign directly. Equality and hash use the generated id alone, and toString joins
 * number and description.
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

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;

@Entity
@Table(name = "Tipo_Acao", schema = "TCE", uniqueConstraints = {
    @UniqueConstraint(columnNames = {"nu_tipoAcao"})})
@NamedQueries({
    // Lists every action type ordered by its one-character numero.
    @NamedQuery(name = "TipoAcao.orderByNumero", query = "select e from TipoAcao e order by numero")})
public class TipoAcao extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_Tipo_Acao", nullable = false)
    private Short idTipoAcao;
    
    // Exactly one non-empty character, unique across the table through the constraint on
    // nu_tipoAcao.
    @NotEmpty(message = "O número é de preenchimento obrigatório.")
    @Length(max = 1, message = "O número deve ter apenas 1 caracter.")
    @Basic(optional = false)
    @Column(name = "nu_tipoAcao", nullable = false, length = 1)
    private String numero;
    
    @Basic(optional = false)
    @NotEmpty(message = "A descrição é um campo de preenchimento obrigatório.")
    @Length(max = 50, message = "A descrição pode ter no máximo 50 caracteres.")    
    @Column(name = "de_TipoAcao", nullable = false, length = 50)
    private String descricao;
    
    // Inverse side: Acao owns the foreign key through its tipoAcao field, so changing only this
    // list does not change stored links.
    @OneToMany(mappedBy = "tipoAcao")
    private List<Acao> acaoList;

    public TipoAcao() {
    }

    public TipoAcao(Short idTipoAcao) {
        this.idTipoAcao = idTipoAcao;
    }

    // Leaves numero null, which @NotEmpty rejects until it is set.
    public TipoAcao(Short idTipoAcao, String deTipoAcao) {
        this.idTipoAcao = idTipoAcao;
        this.descricao = deTipoAcao;
    }

    public Short getIdTipoAcao() {
        return idTipoAcao;
    }

    public void setIdTipoAcao(Short idTipoAcao) {
        this.idTipoAcao = idTipoAcao;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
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

    public List<Acao> getAcaoList() {
        return acaoList;
    }

    public void setAcaoList(List<Acao> acaoList) {
        this.acaoList = acaoList;
    }

    @Override
    public boolean equals(Object object) {
    	if (object == null)
    		return false;
        if (!(object instanceof TipoAcao)) {
            return false;
        }
        TipoAcao other = (TipoAcao) object;
        // Null ids on both sides count as equal; id 3 against 3 is equal, and 3 against null is
        // not.
        if ((this.getIdTipoAcao() == null && other.getIdTipoAcao() != null) || (this.getIdTipoAcao() != null && !this.idTipoAcao.equals(other.idTipoAcao))) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Zero for an unsaved type, consistent with equals treating two null ids as equal.
        return (idTipoAcao != null ? idTipoAcao.hashCode() : 0);
    }

    @Override
    public String toString() {
        // Number "1" with description "X" gives "1 - X"; a null part appears as the text null.
        return getNumero() + " - " + getDescricao();
    }
    
}
