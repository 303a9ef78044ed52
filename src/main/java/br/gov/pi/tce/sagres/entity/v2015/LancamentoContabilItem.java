/*
 * JPA mapping for TCE.LancamentoContabilItem: one amount posted against an ElencoConta with a
 * TipoNatureza, inside a LancamentoContabil header. The item repeats the header's year and month
 * in its own columns, and these are filled only when the header is attached. The class has only
 * setters and no equality override, so instances compare by identity.
 */
package br.gov.pi.tce.sagres.entity.v2015;

import java.io.Serializable;
import java.math.BigDecimal;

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
 * Item (débito ou crédito numa conta do elenco) de um lançamento contábil: tabela
 * TCE.LANCAMENTOCONTABILITEM, lida em SQL nativo pelo demonstrativo analítico.
 */
@Entity
@Table(name = "LancamentoContabilItem", schema = "TCE")
public class LancamentoContabilItem implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id_LancamentoContabilItem", nullable = false)
    private Integer idLancamentoContabilItem;

    @JoinColumn(name = "id_LancamentoContabil", referencedColumnName = "id_LancamentoContabil", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    private LancamentoContabil lancamentoContabil;

    @JoinColumn(name = "id_ElencoContas", referencedColumnName = "id_ElencoContas", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    private ElencoConta elencoConta;

    @JoinColumn(name = "id_TipoNatureza", referencedColumnName = "id_TipoNatureza", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    private TipoNatureza tipoNatureza;

    /**
     * Up to 23 digits, 2 of them after the decimal point, e.g. 1234.56.
     */
    @Column(name = "vl_Lancamento", precision = 23, scale = 2, nullable = false)
    private BigDecimal valorLancamento;

    @Column(name = "dt_AnoReferencia", nullable = false)
    private Short anoReferencia;

    @Column(name = "dt_MesReferencia", nullable = false)
    private Short mesReferencia;

    /**
     * Copies year and month from the header at call time: a header set to 2015 and 3 gives the
     * item 2015 and 3, and later changes to the header do not reach the item. A null header throws
     * NullPointerException after the reference is stored but before the period is copied.
     */
    public void setLancamentoContabil(LancamentoContabil lancamentoContabil) {
        this.lancamentoContabil = lancamentoContabil;
        this.anoReferencia = lancamentoContabil.getAnoReferencia();
        this.mesReferencia = lancamentoContabil.getMesReferencia();
    }

    public void setElencoConta(ElencoConta elencoConta) {
        this.elencoConta = elencoConta;
    }

    public void setTipoNatureza(TipoNatureza tipoNatureza) {
        this.tipoNatureza = tipoNatureza;
    }

    public void setValorLancamento(BigDecimal valorLancamento) {
        this.valorLancamento = valorLancamento;
    }
}
