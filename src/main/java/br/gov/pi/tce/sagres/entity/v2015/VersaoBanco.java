/*
 * Maps the TCE.VersaoBanco table, which holds a version number, an optional description and two
 * UUID columns of up to 60 characters each. Its setters only assign and publish no change events,
 * and the class defines no equals or hashCode of its own.
 */
package br.gov.pi.tce.sagres.entity.v2015;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Versao da base (principal e da UG). UUID/UUID_MAIN sao lidos e gravados por SQL nativo no Login.
 */
@Entity
@Table(name = "VersaoBanco", schema = "TCE")
public class VersaoBanco extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Integer identity id filled by the database on insert, unlike the Short ids of the lookup
     * tables.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_VersaoBanco", nullable = false)
    private Integer idVersaoBanco;

    /**
     * The only required column besides the id, up to 10 characters.
     */
    @Basic(optional = false)
    @Column(name = "NU_VERSAO", nullable = false, length = 10)
    private String numero;

    @Column(name = "DE_VERSAO", length = 100)
    private String descricao;

    @Column(name = "UUID", length = 60)
    private String uuid;

    @Column(name = "UUID_MAIN", length = 60)
    private String uuidMain;

    public Integer getIdVersaoBanco() {
        return idVersaoBanco;
    }

    public void setIdVersaoBanco(Integer idVersaoBanco) {
        this.idVersaoBanco = idVersaoBanco;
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
        this.descricao = descricao;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUuidMain() {
        return uuidMain;
    }

    public void setUuidMain(String uuidMain) {
        this.uuidMain = uuidMain;
    }

    @Override
    public String toString() {
        // Returns the bare version number, or null when it is unset.
        return getNumero();
    }
}
