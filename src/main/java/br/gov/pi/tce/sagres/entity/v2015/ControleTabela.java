/*
 * JPA entity for TCE.Controle_Tabela: one row per table name, with a database-generated Long key.
 * Both setters fire property-change events through the inherited changeSupport. The class keeps
 * Object's identity-based equals and hashCode, so two instances of the same row loaded in
 * different persistence contexts compare unequal.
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
 * Controle das tabelas da base inicial (carregada de ControleTabela.dat).
 */
@Entity
@Table(name = "Controle_Tabela", schema = "TCE")
public class ControleTabela extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ID_CONTROLE_TABELA", nullable = false)
    private Long id;

    /**
     * Optional name of up to 60 characters; toString returns it as is, including null.
     */
    @Column(name = "NM_TABELA", length = 60)
    private String nome;

    public Long getId() {
        return id;
    }

    public void setId(Long newValue) {
        Long oldValue = this.id;
        this.id = newValue;
        changeSupport.firePropertyChange("id", oldValue, newValue);
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String newValue) {
        String oldValue = this.nome;
        this.nome = newValue;
        changeSupport.firePropertyChange("nome", oldValue, newValue);
    }

    @Override
    public String toString() {
        return getNome();
    }
}
