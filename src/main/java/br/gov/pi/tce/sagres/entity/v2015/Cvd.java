/*
 * Maps rows of the TCE.CVD table: a table description, a reference month and year, a record count,
 * export and report status text, and a total kept as text. Identity for equals and hashCode rests
 * only on the database-generated id.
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

@Entity
@Table(name = "CVD", schema = "TCE")
public class Cvd extends EntityTCE implements Serializable {


	private static final long serialVersionUID = 1L;
	/**
	 * Generated by the database on insert, so new instances have a null id until they are
	 * persisted.
	 */
	@Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_CVD", nullable = false)
    private Integer idCVD;
    @Column(name = "de_Tabela", length = 55)
    private String descricaoTabela;
    @Basic(optional = false)
    @Column(name = "dt_MesReferencia", nullable = false)
    private Short mesReferencia;
    @Basic(optional = false)
    @Column(name = "dt_AnoReferencia", nullable = false)
    private Short anoReferencia;
    @Column(name = "nu_Registros")
    private Integer numeroRegistros;
    @Column(name = "st_Exportacao", length = 4)
    private String statusExportacao;
    @Column(name = "de_Informes", length = 60)
    private String statusInformes;
    /**
     * The total is stored as text of at most 40 characters, not as a number, so any arithmetic on
     * it needs parsing first.
     */
    @Column(name = "vl_Total", length = 40)
    private String valorTotal;

    public Cvd() {
    }

    public Cvd(Integer idCVD) {
        this.idCVD = idCVD;
    }

    public Integer getIdCVD() {
        return idCVD;
    }

    public void setIdCVD(Integer idCVD) {
        this.idCVD = idCVD;
    }

    public String getDescricaoTabela() {
        return descricaoTabela;
    }

    public void setDescricaoTabela(String descricaoTabela) {
        this.descricaoTabela = descricaoTabela;
    }

    public Integer getNumeroRegistros() {
        return numeroRegistros;
    }

    public void setNumeroRegistros(Integer numeroRegistros) {
        this.numeroRegistros = numeroRegistros;
    }

    public String getStatusExportacao() {
        return statusExportacao;
    }

    public void setStatusExportacao(String statusExportacao) {
        this.statusExportacao = statusExportacao;
    }

    public String getStatusInformes() {
        return statusInformes;
    }

    public void setStatusInformes(String statusInformes) {
        this.statusInformes = statusInformes;
    }

    public String getValorTotal() {
        return valorTotal;
    }

    public void setValorTotal(String valorTotal) {
        this.valorTotal = valorTotal;
    }

    public Short getMesReferencia() {
        return mesReferencia;
    }

    public void setMesReferencia(Short mesReferencia) {
        this.mesReferencia = mesReferencia;
    }

    public Short getAnoReferencia() {
        return anoReferencia;
    }

    public void setAnoReferencia(Short anoReferencia) {
        this.anoReferencia = anoReferencia;
    }

    @Override
    public int hashCode() {
        // An unsaved instance hashes to 0. Saving it assigns an id and changes its hash, so it
        // should not sit in a hash-based collection across a persist.
        int hash = 0;
        hash += (getIdCVD() != null ? getIdCVD().hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Cvd)) {
            return false;
        }
        Cvd other = (Cvd) object;
        // Example: when both ids are null, neither condition holds and the result is true, so any
        // two unsaved Cvd objects compare equal. Null and non-Cvd arguments are caught by the
        // instanceof check above.
        if ((this.getIdCVD() == null && other.getIdCVD() != null) || (this.getIdCVD() != null && !this.idCVD.equals(other.idCVD))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Returns the table description as is, so the result is null when no description has been
        // set.
        return getDescricaoTabela();
    }
    
}
