/*
 * Maps one user row of TCE.Usuario, tied to a CodigoUGestora through id_UGestora, with length
 * checks on its text fields. Setters of the text fields and of the unit link notify listeners
 * through the inherited changeSupport, and equality rests on the generated id.
 */
package br.gov.pi.tce.sagres.entity.v2015;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Email;
import org.hibernate.validator.constraints.Length;

/**
 * The unique constraint on Nome plus id_UGestora lets the same name repeat across units but not
 * within one.
 */
@Entity
@Table(name = "Usuario", schema = "TCE",
        uniqueConstraints = {
            @UniqueConstraint(columnNames = {"Nome", "id_UGestora"})
        })
public class Usuario extends EntityTCE implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_Usuarios", nullable = false)
    private Integer idUsuarios;
    @Length(max = 14, message = "O nível pode ter no máximo 14 caracteres.")
    @Column(name = "Nivel", length = 14)
    private String nivel;
    // Validation caps nome and senha at 15 characters but does not reject null for either; only
    // the column definitions mark them not null.
    @Length(max = 15, message = "O nome pode ter no máximo 15 caracteres.")
    @Column(name = "Nome", length = 15, nullable = false)
    private String nome;
    @Length(max = 15, message = "A senha pode ter no máximo 15 caracteres.")
    @Column(name = "Senha", length = 15, nullable = false)
    private String senha;
    // Required at the column level by nullable = false, and it references the unit's
    // id_CodUGestora key; the link is loaded lazily.
    @JoinColumn(name = "id_UGestora", referencedColumnName = "id_CodUGestora", nullable = false)
    @ManyToOne(fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_USU_COD_UN_GESTORA")
    private CodigoUGestora unidadeGestora;
    // @Email accepts null, and the 60-character limit exists only in the column definition, with
    // no @Length check.
    @Email
    @Column(name = "Email", length = 60)
    private String email;

    public Usuario() {
    }

    public Usuario(Integer idUsuarios) {
        this.idUsuarios = idUsuarios;
    }

    public Integer getIdUsuarios() {
        return idUsuarios;
    }

    public void setIdUsuarios(Integer idUsuarios) {
        this.idUsuarios = idUsuarios;
    }

    public String getNivel() {
        return nivel;
    }

    public void setNivel(String newValue) {
        String oldValue = this.nivel;
        this.nivel = newValue;
        changeSupport.firePropertyChange("nivel", oldValue, newValue);
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String newValue) {
        String oldValue = this.nome;
        this.nome = newValue;
        changeSupport.firePropertyChange("nome", oldValue, newValue);
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String newValue) {
        String oldValue = this.email;
        this.email = newValue;
        changeSupport.firePropertyChange("email", oldValue, newValue);
    }

    public String getSenha() {
        return senha;
    }

    public void setSenha(String newValue) {
        String oldValue = this.senha;
        this.senha = newValue;
        changeSupport.firePropertyChange("senha", oldValue, newValue);
    }

    public CodigoUGestora getUnidadeGestora() {
        return unidadeGestora;
    }

    public void setUnidadeGestora(CodigoUGestora unidadeGestora) {
        CodigoUGestora oldUnidadeGestora = this.unidadeGestora;
        this.unidadeGestora = unidadeGestora;
        changeSupport.firePropertyChange("unidadeGestora", oldUnidadeGestora, unidadeGestora);
    }

    // Uses the id's hash, or 0 while the id is null, so every user not yet given an id shares hash
    // 0.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (getIdUsuarios() != null ? getIdUsuarios().hashCode() : 0);
        return hash;
    }

    // instanceof also rejects null. Two users with null ids are equal, two with ids must have
    // equal ids, and a user with an id never equals one without.
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Usuario)) {
            return false;
        }
        Usuario other = (Usuario) object;
        if ((this.getIdUsuarios() == null && other.getIdUsuarios() != null) || (this.getIdUsuarios() != null && !this.idUsuarios.equals(other.idUsuarios))) {
            return false;
        }
        return true;
    }

    // Returns nome, which is null until it is set.
    @Override
    public String toString() {
        return this.getNome();
    }
}
