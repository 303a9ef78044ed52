/*
 * JPA mapping for the TCE.LancamentoContabil header table: a generated key, the reference year and
 * month, and a required lazy link to TipoMovimentoContabil. It does not extend EntityTCE, so its
 * setters fire no property-change events. It has no getter for the key or the movement type and no
 * equals or hashCode, so instances compare by identity.
 */
package br.gov.pi.tce.sagres.entity.v2015;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Lançamento contábil (cabeçalho): tabela TCE.LANCAMENTOCONTABIL, lida em SQL nativo pelo
 * demonstrativo analítico (VerificaCorrigeElencoContas e GeraSaldoAnterior).
 */
@Entity
@Table(name = "LancamentoContabil", schema = "TCE")
public class LancamentoContabil implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id_LancamentoContabil", nullable = false)
    private Integer idLancamentoContabil;

    /**
     * LancamentoContabilItem.setLancamentoContabil reads these two values when an item is
     * attached, so set them before attaching any item.
     */
    @Column(name = "dt_AnoReferencia", nullable = false)
    private Short anoReferencia;

    @Column(name = "dt_MesReferencia", nullable = false)
    private Short mesReferencia;

    /**
     * Required and lazy; only a setter is offered for it.
     */
    @JoinColumn(name = "id_TipoMovimentoContabil", referencedColumnName = "id_TipoMovimentoContabil", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    private TipoMovimentoContabil tipoMovimentoContabil;

    public Short getAnoReferencia() {
        return anoReferencia;
    }

    public Short getMesReferencia() {
        return mesReferencia;
    }

    public void setAnoReferencia(Short anoReferencia) {
        this.anoReferencia = anoReferencia;
    }

    public void setMesReferencia(Short mesReferencia) {
        this.mesReferencia = mesReferencia;
    }

    public void setTipoMovimentoContabil(TipoMovimentoContabil tipoMovimentoContabil) {
        this.tipoMovimentoContabil = tipoMovimentoContabil;
    }
}
