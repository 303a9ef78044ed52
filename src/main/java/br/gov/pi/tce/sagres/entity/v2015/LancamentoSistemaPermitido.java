/*
 * JPA entity for table TCE.Lancamento_Sistema_Permitido, with accessors only. Each row pairs two
 * TipoSistemaContabil records through two required foreign keys, id_TipoSistemaContabil and
 * id_TipoSistemaContabilOutro, and both point at the same id_TipoSistemaContabil column. No
 * constraint shown here stops the two references from naming the same record, or stops the same
 * pair from appearing twice.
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

import org.hibernate.annotations.ForeignKey;

/**
 * LancamentoSistemaPermitido entity.
 * 
 */
@Entity
@Table(name = "Lancamento_Sistema_Permitido", schema = "TCE")
public class LancamentoSistemaPermitido extends EntityTCE implements Serializable {

    /**
     * Filled by the database identity column on insert, so it stays null until the entity is
     * persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_LancamentoSistemaPermitido", nullable = false)
    private Integer idLancamentoSistemaPermitido;

    /**
     * First side of the pair. It is required both by the mapping (optional = false) and by the
     * non-nullable column, and it is loaded lazily.
     */
    @JoinColumn(name = "id_TipoSistemaContabil", referencedColumnName = "id_TipoSistemaContabil", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_LANCAMENTO_TPSistemaContabil_Lancamento")
    private TipoSistemaContabil sistemaLancamento;

    /**
     * Second side of the pair. It references the same column as sistemaLancamento but through its
     * own join column and its own named foreign key.
     */
    @JoinColumn(name = "id_TipoSistemaContabilOutro", referencedColumnName = "id_TipoSistemaContabil", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_LANCAMENTO_TPSistemaContabil_Outros")
    private TipoSistemaContabil sistemaLancamentoOutros;

    /**
     * JPA needs this no-argument constructor to create instances when loading rows.
     */
    public LancamentoSistemaPermitido() {
    }

    /**
     * @return the idLancamentoSistemaPermitido
     */
    public Integer getIdLancamentoSistemaPermitido() {
        return idLancamentoSistemaPermitido;
    }

    /**
     * @param idLancamentoSistemaPermitido
     *            the idLancamentoSistemaPermitido to set
     */
    public void setIdLancamentoSistemaPermitido(Integer idLancamentoSistemaPermitido) {
        this.idLancamentoSistemaPermitido = idLancamentoSistemaPermitido;
    }

    /**
     * @return the sistemaLancamento
     */
    public TipoSistemaContabil getSistemaLancamento() {
        return sistemaLancamento;
    }

    /**
     * @param sistemaLancamento
     *            the sistemaLancamento to set
     */
    public void setSistemaLancamento(TipoSistemaContabil sistemaLancamento) {
        this.sistemaLancamento = sistemaLancamento;
    }

    /**
     * @return the sistemaLancamentoOutros
     */
    public TipoSistemaContabil getSistemaLancamentoOutros() {
        return sistemaLancamentoOutros;
    }

    /**
     * @param sistemaLancamentoOutros
     *            the sistemaLancamentoOutros to set
     */
    public void setSistemaLancamentoOutros(TipoSistemaContabil sistemaLancamentoOutros) {
        this.sistemaLancamentoOutros = sistemaLancamentoOutros;
    }

}
