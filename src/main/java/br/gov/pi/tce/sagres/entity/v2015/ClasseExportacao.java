/*
 * Maps a row of TCE.Classe_Exportacao holding a class name and a one-character export indicator.
 * Four transient fields carry per-run status in memory and are never written to the table. Every
 * setter, whether its field is persistent or transient, fires a property change through the
 * inherited changeSupport, so a bound view can follow progress. Equality differs from the sibling
 * code tables: an unsaved instance equals only itself.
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
import javax.persistence.Transient;

/**
 * Entidade exportada para o TCE: nomeClasse e o nome simples da classe (e da tabela).
 */
@Entity
@Table(name = "Classe_Exportacao", schema = "TCE")
public class ClasseExportacao extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID_CLASSE_EXPORTACAO", nullable = false)
    @Basic(optional = false)
    private Long id;

    @Basic(optional = false)
    @Column(name = "NM_CLASSE", nullable = false, length = 60)
    private String nomeClasse;

    /**
     * The column holds exactly one character. This class does not check which characters are
     * allowed.
     */
    @Basic(optional = false)
    @Column(name = "ST_EXPORTACAO", nullable = false, length = 1)
    private String indicadorExportacao;

    /**
     * Transient fields live only on the object in memory, so a freshly loaded instance starts with
     * all four set to null.
     */
    @Transient
    private String situacao;

    @Transient
    private Integer registrosLidos;

    @Transient
    private String valor;

    @Transient
    private String informacoes;

    public Long getId() {
        return id;
    }

    public void setId(Long newValue) {
        Long oldValue = this.id;
        this.id = newValue;
        changeSupport.firePropertyChange("id", oldValue, newValue);
    }

    public String getNomeClasse() {
        return nomeClasse;
    }

    public void setNomeClasse(String newValue) {
        String oldValue = this.nomeClasse;
        this.nomeClasse = newValue;
        changeSupport.firePropertyChange("nomeClasse", oldValue, newValue);
    }

    public String getIndicadorExportacao() {
        return indicadorExportacao;
    }

    public void setIndicadorExportacao(String newValue) {
        String oldValue = this.indicadorExportacao;
        this.indicadorExportacao = newValue;
        changeSupport.firePropertyChange("indicadorExportacao", oldValue, newValue);
    }

    public String getSituacao() {
        return situacao;
    }

    public void setSituacao(String newValue) {
        String oldValue = this.situacao;
        this.situacao = newValue;
        changeSupport.firePropertyChange("situacao", oldValue, newValue);
    }

    public Integer getRegistrosLidos() {
        return registrosLidos;
    }

    public void setRegistrosLidos(Integer newValue) {
        Integer oldValue = this.registrosLidos;
        this.registrosLidos = newValue;
        changeSupport.firePropertyChange("registrosLidos", oldValue, newValue);
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String newValue) {
        String oldValue = this.valor;
        this.valor = newValue;
        changeSupport.firePropertyChange("valor", oldValue, newValue);
    }

    public String getInformacoes() {
        return informacoes;
    }

    public void setInformacoes(String newValue) {
        String oldValue = this.informacoes;
        this.informacoes = newValue;
        changeSupport.firePropertyChange("informacoes", oldValue, newValue);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ClasseExportacao)) {
            return false;
        }
        final ClasseExportacao other = (ClasseExportacao) obj;
        // With a null id, the object equals only the same reference, so two distinct new objects
        // differ. With an id set, the ids are compared: ids 5 and 5 match, while 5 and a null id
        // do not.
        return getId() == null ? other.getId() == null && this == other : getId().equals(other.getId());
    }

    @Override
    public int hashCode() {
        // A null id gives hash 0. This stays consistent with equals, because an object with a null
        // id equals only itself.
        return getId() != null ? getId().hashCode() : 0;
    }

    @Override
    public String toString() {
        return getNomeClasse();
    }
}
