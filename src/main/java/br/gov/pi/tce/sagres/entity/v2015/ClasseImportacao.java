/*
 * Maps one row of TCE.Classe_Importacao, which holds a name, an NU_TAM_LINHA count, a period, an
 * import order number, a file name and a one-character ST_IMPORTACAO flag, all required. Three
 * transient fields, situacao, registrosLidos and valor, are never stored and carry only in-memory
 * state. Every setter, the transient ones included, reports the old and new value to the inherited
 * changeSupport. Equality and hashing depend only on the generated id.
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

@Entity
@Table(name = "Classe_Importacao", schema = "TCE")
public class ClasseImportacao extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The database generates the key on insert, so it stays null until the entity is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID_CLASSE_IMPORTACAO", nullable = false)
    @Basic(optional = false)
    private Long id;
    
    /**
     * The database allows at most 60 characters, and toString returns this value.
     */
    @Basic(optional = false)
    @Column(name = "NM_CLASSE", nullable = false, length = 60)
    private String nome;
    
    @Basic(optional = false)
    @Column(name = "NU_TAM_LINHA", nullable = false)
    private Long tamLinha;
    
    @Basic(optional = false)
    @Column(name = "CS_PERIODO", nullable = false, length=20)
    private String periodo;

    @Basic(optional = false)
    @Column(name = "NU_ORDEM_IMPORTACAO", nullable = false)
    private Long ordemImportacao;    
    
    @Basic(optional = false)
    @Column(name = "NM_ARQUIVO", nullable = false, length = 60)
    private String nomeArquivo;

    /**
     * The column holds a single character.
     */
    @Basic(optional = false)
    @Column(name = "ST_IMPORTACAO", nullable = false, length=1)
    private String indicadorImportacao;
    
    /**
     * Not persisted; the transient fields here and below are lost when the entity is reloaded.
     */
    @Transient
    private String situacao;
    
    @Transient
    private Integer registrosLidos;
    
    @Transient
    private String valor;

    public Long getId() {
        return id;
    }

    public String getNome() {
        return nome;
    }

    public Long getTamLinha() {
        return tamLinha;
    }

    public String getPeriodo() {
        return periodo;
    }
    
    public Long getOrdemImportacao() {
        return ordemImportacao;
    }

    public String getNomeArquivo() {
        return nomeArquivo;
    }
    
    public String getIndicadorImportacao() {
        return indicadorImportacao;
    }

    public String getSituacao() {
        return situacao;
    }

    public Integer getRegistrosLidos() {
        return registrosLidos;
    }

    public String getValor() {
        return valor;
    }

    /**
     * This fires a change event even when the persistence provider assigns the generated key.
     */
    public void setId(Long newValue) {
        Long oldValue = this.id;
        this.id = newValue;
        changeSupport.firePropertyChange("id", oldValue, newValue);
    }

    public void setNome(String newValue) {
        String oldValue = this.nome;
        this.nome = newValue;
        changeSupport.firePropertyChange("nome", oldValue, newValue);
    }

    public void setTamLinha(Long newValue) {
        Long oldValue = this.tamLinha;
        this.tamLinha = newValue;
        changeSupport.firePropertyChange("tamLinha", oldValue, newValue);
    }

    public void setPeriodo(String newValue) {
        String oldValue = this.periodo;
        this.periodo = newValue;
        changeSupport.firePropertyChange("periodo", oldValue, newValue);
    }
    
    public void setOrdemImportacao(Long newValue) {
        Long oldValue = this.ordemImportacao;
        this.ordemImportacao = newValue;
        changeSupport.firePropertyChange("ordemImportacao", oldValue, newValue);
    }

    public void setNomeArquivo(String newValue) {
        String oldValue = this.nomeArquivo;
        this.nomeArquivo = newValue;
        changeSupport.firePropertyChange("nomeArquivo", oldValue, newValue);
    }
    
    public void setIndicadorImportacao(String newValue) {
        String oldValue = this.indicadorImportacao;
        this.indicadorImportacao = newValue;
        changeSupport.firePropertyChange("indicadorImportacao", oldValue, newValue);
    }

    public void setSituacao(String newValue) {
        String oldValue = this.situacao;
        this.situacao = newValue;
        changeSupport.firePropertyChange("situacao", oldValue, newValue);
    }

    public void setRegistrosLidos(Integer newValue) {
        Integer oldValue = this.registrosLidos;
        this.registrosLidos = newValue;
        changeSupport.firePropertyChange("registrosLidos", oldValue, newValue);
    }

    public void setValor(String newValue) {
        String oldValue = this.valor;
        this.valor = newValue;
        changeSupport.firePropertyChange("valor", oldValue, newValue);
    }

    /**
     * The getClass check limits equality to instances of exactly the same runtime class.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final ClasseImportacao other = (ClasseImportacao) obj;
        // The first test compares Long references, so the same object, or null on both sides,
        // counts as equal. Otherwise a null id on this side means not equal, and a non-null id is
        // compared with equals. Two unsaved instances, both with null ids, are therefore equal.
        if ((this.getId() != other.getId()) && (this.getId() == null || !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    /**
     * Matches equals, since it uses only the id. A null id gives 61 * 3 = 183.
     */
    @Override
    public int hashCode() {
        int hash = 3;
        hash = 61 * hash + (this.getId() != null ? this.getId().hashCode() : 0);
        return hash;
    }

    /**
     * Returns null when nome has not been set.
     */
    @Override
    public String toString() {
        return this.getNome();
    }    
}
