/*
 * Persists one monthly amount that an administrative unit grants to a beneficiary unit, identified
 * by transfer type, reference year and month, and a funding-source relationship. The
 * @AtributoChave and @AtributoSimples annotations tie fields to character ranges of an import
 * line. The transient fields hold the key codes read from that line, used to find the related
 * entities. inicializaTransientes copies those codes back from loaded relations, getNamedQuery
 * builds a count query that looks for a row with the same keys, and montaIdentificadorRegistro
 * labels a raw line for messages.
 */
package br.gov.pi.tce.sagres.entity.v2015;

import br.gov.pi.tce.sagres.importacao.AtributoChave;
import br.gov.pi.tce.sagres.importacao.AtributoSimples;
import br.gov.pi.tce.sagres.importacao.MapeamentoIndireto;
import br.gov.pi.tce.sagres.importacao.Somar;
import br.gov.pi.tce.sagres.importacao.UGMapeamentoIndireto;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityManager;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Query;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Range;

/**
 * The unique constraint spans seven columns: the owning unit, type, year, month, transferring
 * unit, beneficiary unit and funding-source relationship, so each such combination can be stored
 * once.
 */
@Entity
@Table(name = "TransferenciaConcedida"
        , schema = "TCE"
        , uniqueConstraints = {
            @UniqueConstraint(columnNames = {"id_UGestora", "id_TipoTransferencia", "dt_AnoReferencia", "dt_MesReferencia", "id_UGestoraTransferidora", "id_UGestoraBeneficiada", "id_RelacionamentoFonteRecurso"})})
@NamedQueries({
    // Counts stored rows matching six of those keys; the owning unitGestora is not a parameter, so
    // rows differing only in that unit are counted together.
    @NamedQuery(name = "TransferenciaConcedida.naoDeveExistir", query = "SELECT count(*) from TransferenciaConcedida obj WHERE obj.unidadeGestoraTransferidora = :unidadeGestoraTransferidora "
            + "AND obj.unidadeGestoraBeneficiada = :unidadeGestoraBeneficiada  "
            + "AND obj.tipoTransferencia = :tipoTransferencia and obj.anoReferencia = :anoReferencia "
            + "and obj.mesReferencia = :mesReferencia and obj.relacionamentoFonteRecurso = :relacionamentoFonteRecurso")})
public class TransferenciaConcedida
        extends EntityTCE
        implements Serializable {

    private static final long serialVersionUID = 1L;
    // Filled by the database identity column on insert, so it stays null on a new instance until
    // it is persisted and flushed; equals and hashCode ignore it.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_TransferenciaConcedida"
            , nullable = false)
    private Integer idTransferenciaConcedida;
    // Range bounds are inclusive, so 2020 passes while 2021 or 1999 fails with the message shown.
    @Range(min = 2000, max = 2020, message = "O ano de referência informado é inválido.")
    @NotNull(message = "O ano de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_AnoReferencia"
            , nullable = false)
    private Short anoReferencia;
    // Accepts 1 through 12; 0 or 13 fails validation.
    @Range(min = 1, max = 12, message = "O mês informado é inválido.")
    @NotNull(message = "O mês de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_MesReferencia"
            , nullable = false)
    private Short mesReferencia;
    // Loaded lazily, so reading it outside an open persistence context may fail; it is part of
    // equality and the unique constraint.
    @NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
    @JoinColumn(name = "id_UGestora"
            , referencedColumnName = "id_UGestora"
            , nullable = false
    )
    @ManyToOne(optional = false
            , fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_TC_UNIDADE_GESTORA")
    private UnidadeGestora unidadeGestora;
    // Joins to id_UGestoraAdm of UnidadeGestoraAdm, while the beneficiary below joins to
    // id_CodUGestoraAdm of a different class, so the two sides resolve against different tables.
    @NotNull(message = "A Unidade Gestora transferidora é de preenchimento obrigatório.")
    @JoinColumn(name = "id_UGestoraTransferidora"
            , referencedColumnName = "id_UGestoraAdm"
            , nullable = false)
    @ManyToOne(optional = false
            , fetch = FetchType.EAGER)
    @ForeignKey(name = "FK_TC_UNIDADE_GESTORA_TRANSFERIDORA")
    @MapeamentoIndireto
    @UGMapeamentoIndireto
    private UnidadeGestoraAdm unidadeGestoraTransferidora;
    // Not persisted; holds the code at line positions 7 to 12, which the annotation pairs with the
    // numeroUGAdm property of UnidadeGestoraAdm to locate unidadeGestoraTransferidora.
    @javax.persistence.Transient
    @AtributoChave(inicio = 7, fim = 12, mapeamento = "numeroUGAdm", classeAlvo = UnidadeGestoraAdm.class, nomeCampo = "unidadeGestoraTransferidora")
    private String numeroTransferidoraUG;
    @NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
    @JoinColumn(name = "id_UGestoraBeneficiada"
            , referencedColumnName = "id_CodUGestoraAdm"
            , nullable = false)
    @ManyToOne(optional = false
            , fetch = FetchType.EAGER)
    @ForeignKey(name = "FK_TC_UNIDADE_GESTORA_BENEFICIADA")
    @MapeamentoIndireto
    private CodigoUGestoraAdm unidadeGestoraBeneficiada;
    // Holds the code at positions 13 to 18, matched against numeroUGAdm of CodigoUGestoraAdm to
    // locate unidadeGestoraBeneficiada.
    @javax.persistence.Transient
    @AtributoChave(inicio = 13, fim = 18, mapeamento = "numeroUGAdm", classeAlvo = CodigoUGestoraAdm.class, nomeCampo = "unidadeGestoraBeneficiada")
    private String numeroBeneficiadaUG;
    // Unlike the other relations, @ManyToOne here omits optional = false, so only @NotNull and the
    // column's nullable = false require it.
    @NotNull(message = "O Tipo de Transferência é de preenchimento obrigatório.")
    @JoinColumn(name = "id_TipoTransferencia"
            , referencedColumnName = "id_TipoTransferencia"
            , nullable = false)
    @ManyToOne(fetch = FetchType.EAGER)
    @ForeignKey(name = "FK_TRANSFERENCIA_CONCEDIDA_TIPO_TRANSFERENCIA")
    @MapeamentoIndireto
    private TipoTransferencia tipoTransferencia;
    // Reads a single character, position 19, as a Short and matches it to
    // TipoTransferencia.numero.
    @javax.persistence.Transient
    @AtributoChave(inicio = 19, fim = 19, mapeamento = "numero", classeAlvo = TipoTransferencia.class, nomeCampo = "Número do Tipo de transferência")
    private Short numeroTipoTransferencia;
    // Stored with two decimal places and up to 23 digits in total; the amount is read from
    // positions 20 to 35.
    @NotNull(message = "O valor mensal concedido é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "vl_mensalConcedido"
            , nullable = false
            , precision = 23
            , scale = 2)
    @AtributoSimples(inicio = 20, fim = 35, nomeCampo = "Valor Mensal Concedido")
    @Somar
    private BigDecimal valorMensalConcedido;
    @NotNull(message = "O relacionamento de fonte de recurso é de preenchimento obrigatório.")
    @JoinColumn(name = "id_RelacionamentoFonteRecurso"
            , referencedColumnName = "id_RelacionamentoFonteRecurso"
            , nullable = false
    )
    @ManyToOne(optional = false
            , fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_TRANSFERENCIA_CONCEDIDA_RELACIONAMENTO_FONTE_RECURSO")
    @MapeamentoIndireto
    private RelacionamentoFonteRecurso relacionamentoFonteRecurso;
    // Holds positions 36 to 41, matched to codigoFonteRecursoUG of RelacionamentoFonteRecurso.
    @javax.persistence.Transient
    @AtributoChave(inicio = 36, fim = 41, mapeamento = "codigoFonteRecursoUG", classeAlvo = RelacionamentoFonteRecurso.class, nomeCampo = "Número do Tipo da Fonte de Recurso")
    private String codigoFonteRecursoUG;

    public TransferenciaConcedida() {
    }

    // Leaves both transferring and beneficiary units null; they must be set before validation,
    // since both are @NotNull.
    public TransferenciaConcedida(Short anoReferencia
            , Short mesReferencia
            , UnidadeGestora unidadeGestora
            , TipoTransferencia tipoTransferencia
            , RelacionamentoFonteRecurso relacionamentoFonteRecurso
            , BigDecimal valorMensalConcedido) {
        this.anoReferencia = anoReferencia;
        this.mesReferencia = mesReferencia;
        this.unidadeGestora = unidadeGestora;
        this.tipoTransferencia = tipoTransferencia;
        this.relacionamentoFonteRecurso = relacionamentoFonteRecurso;
        this.valorMensalConcedido = valorMensalConcedido;
    }

    //<editor-fold defaultstate="collapsed" desc="Gets e Sets.">
    public Integer getIdTransferenciaConcedida() {
        return idTransferenciaConcedida;
    }

    public void setIdTransferenciaConcedida(Integer idTransferenciaConcedida) {
        this.idTransferenciaConcedida = idTransferenciaConcedida;
    }

    public Short getAnoReferencia() {
        return anoReferencia;
    }

    public void setAnoReferencia(Short anoReferencia) {
        this.anoReferencia = anoReferencia;
    }

    public Short getMesReferencia() {
        return mesReferencia;
    }

    public void setMesReferencia(Short mesReferencia) {
        this.mesReferencia = mesReferencia;
    }

    public UnidadeGestora getUnidadeGestora() {
        return unidadeGestora;
    }

    public void setUnidadeGestora(UnidadeGestora unidadeGestora) {
        this.unidadeGestora = unidadeGestora;
    }

    public TipoTransferencia getTipoTransferencia() {
        return tipoTransferencia;
    }

    // Unlike the plain setters, this one reports the change to listeners through the inherited
    // changeSupport, passing old and new values.
    public void setTipoTransferencia(TipoTransferencia newValue) {
        TipoTransferencia oldValue = this.tipoTransferencia;
        this.tipoTransferencia = newValue;
        changeSupport.firePropertyChange("tipoTransferencia", oldValue, newValue);
    }

    public BigDecimal getValorMensalConcedido() {
        return valorMensalConcedido;
    }

    // Fires a "valorMensalConcedido" change event after the assignment, so listeners already see
    // the new value when notified.
    public void setValorMensalConcedido(BigDecimal newValue) {
        BigDecimal oldValue = this.valorMensalConcedido;
        this.valorMensalConcedido = newValue;
        changeSupport.firePropertyChange("valorMensalConcedido", oldValue, newValue);
    }

    public String getNumeroBeneficiadaUG() {
        return numeroBeneficiadaUG;
    }

    public void setNumeroBeneficiadaUG(String numeroBeneficiadaUG) {
        this.numeroBeneficiadaUG = numeroBeneficiadaUG;
    }

    public String getNumeroTransferidoraUG() {
        return numeroTransferidoraUG;
    }

    public void setNumeroTransferidoraUG(String numeroTransferidoraUG) {
        this.numeroTransferidoraUG = numeroTransferidoraUG;
    }


    public CodigoUGestoraAdm getUnidadeGestoraBeneficiada() {
        return unidadeGestoraBeneficiada;
    }

    public void setUnidadeGestoraBeneficiada(CodigoUGestoraAdm newValue) {
        CodigoUGestoraAdm oldValue = this.unidadeGestoraBeneficiada;
        this.unidadeGestoraBeneficiada = newValue;
        changeSupport.firePropertyChange("unidadeGestoraBeneficiada", oldValue, newValue);
    }

    public UnidadeGestoraAdm getUnidadeGestoraTransferidora() {
        return unidadeGestoraTransferidora;
    }

    public void setUnidadeGestoraTransferidora(UnidadeGestoraAdm newValue) {
        UnidadeGestoraAdm oldValue = this.unidadeGestoraTransferidora;
        this.unidadeGestoraTransferidora = newValue;
        changeSupport.firePropertyChange("unidadeGestoraTransferidora", oldValue, newValue);
    }

    public Short getNumeroTipoTransferencia() {
        return numeroTipoTransferencia;
    }

    public void setNumeroTipoTransferencia(Short numeroTipoTransferencia) {
        this.numeroTipoTransferencia = numeroTipoTransferencia;
    }

    public String getCodigoFonteRecursoUG() {
        return codigoFonteRecursoUG;
    }

    public void setCodigoFonteRecursoUG(String newValue) {
        String oldValue = this.codigoFonteRecursoUG;
        this.codigoFonteRecursoUG = newValue;
        changeSupport.firePropertyChange("codigoFonteRecursoUG", oldValue, newValue);
    }

    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="Metodos Auxiliares.">
    /**
     * Método que inicializa todas as variáveis transientes.
     */
    @Override
    public void inicializaTransientes() {
        // Each relation is checked for null first; a missing relation leaves its transient code as
        // it was instead of throwing.
        if (this.unidadeGestoraBeneficiada != null) {
            this.setNumeroBeneficiadaUG(this.unidadeGestoraBeneficiada.getNumeroUGAdm());
        }
        if (this.unidadeGestoraTransferidora != null) {
            this.setNumeroTransferidoraUG(this.unidadeGestoraTransferidora.getNumeroUGAdm());
        }
        if (this.tipoTransferencia != null) {
            // The type number is copied unchanged as a Short.
            this.setNumeroTipoTransferencia(this.tipoTransferencia.getNumero());
        }
        if (this.relacionamentoFonteRecurso != null) {
            // The funding relationship is lazy, so this call may load it from the database; this
            // setter also fires a change event, unlike the two setters above.
            this.setCodigoFonteRecursoUG(this.relacionamentoFonteRecurso.getCodigoFonteRecursoUG());
        }
    }

    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="Hashs, Equals e ToString.">
    @Override
    public boolean equals(Object obj) {
        // Equality uses the business keys, not the generated id, so two unsaved instances with the
        // same keys are equal even though both ids are null.
        if (obj == null) return false;
        if (this.getClass() != obj.getClass()) return false;

        final TransferenciaConcedida other = (TransferenciaConcedida) obj;
        // Each field is compared null-safely: both null counts as a match, and exactly one null
        // makes the objects differ. valorMensalConcedido is not compared, so rows differing only
        // in amount are equal.
        if (this.getUnidadeGestora() == null ? other.getUnidadeGestora() != null : !this.getUnidadeGestora().equals(other.getUnidadeGestora())) return false;
        if (this.getTipoTransferencia() == null ? other.getTipoTransferencia() != null : !this.getTipoTransferencia().equals(other.getTipoTransferencia())) return false;
        if (this.getAnoReferencia() == null ? other.getAnoReferencia() != null : !this.getAnoReferencia().equals(other.getAnoReferencia())) return false;
        if (this.getMesReferencia() == null ? other.getMesReferencia() != null : !this.getMesReferencia().equals(other.getMesReferencia())) return false;
        if (this.getUnidadeGestoraTransferidora() == null ? other.getUnidadeGestoraTransferidora() != null : !this.getUnidadeGestoraTransferidora().equals(other.getUnidadeGestoraTransferidora())) return false;
        if (this.getUnidadeGestoraBeneficiada() == null ? other.getUnidadeGestoraBeneficiada() != null : !this.getUnidadeGestoraBeneficiada().equals(other.getUnidadeGestoraBeneficiada())) return false;
        if (this.getRelacionamentoFonteRecurso() == null ? other.getRelacionamentoFonteRecurso() != null : !this.getRelacionamentoFonteRecurso().equals(other.getRelacionamentoFonteRecurso())) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields that equals compares, with a null field adding 0, so equal
        // objects give equal hashes; int overflow simply wraps.
        int hash = 7;
        hash = 53 * hash + (this.getUnidadeGestora() != null ? this.getUnidadeGestora().hashCode() : 0);
        hash = 53 * hash + (this.getTipoTransferencia() != null ? this.getTipoTransferencia().hashCode() : 0);
        hash = 53 * hash + (this.getAnoReferencia() != null ? this.getAnoReferencia().hashCode() : 0);
        hash = 53 * hash + (this.getMesReferencia() != null ? this.getMesReferencia().hashCode() : 0);
        hash = 53 * hash + (this.getUnidadeGestoraTransferidora() != null ? this.getUnidadeGestoraTransferidora().hashCode() : 0);
        hash = 53 * hash + (this.getUnidadeGestoraBeneficiada() != null ? this.getUnidadeGestoraBeneficiada().hashCode() : 0);
        hash = 53 * hash + (this.getRelacionamentoFonteRecurso() != null ? this.getRelacionamentoFonteRecurso().hashCode() : 0);
        return hash;
    }

    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="NamedQuery.">
    @Override
    public Query getNamedQuery(Object obj, EntityManager em) {
        // The cast throws ClassCastException if obj is not a TransferenciaConcedida. The query is
        // returned unexecuted, and a caller reading a nonzero count finds an existing row with the
        // same keys.
        TransferenciaConcedida entity = (TransferenciaConcedida) obj;
        Query q = em.createNamedQuery("TransferenciaConcedida.naoDeveExistir");
        // Parameters are bound from the argument entity, not from this instance.
        q.setParameter("unidadeGestoraTransferidora", entity.getUnidadeGestoraTransferidora());
        q.setParameter("unidadeGestoraBeneficiada", entity.getUnidadeGestoraBeneficiada());
        q.setParameter("tipoTransferencia", entity.getTipoTransferencia());
        q.setParameter("anoReferencia", entity.getAnoReferencia());
        q.setParameter("mesReferencia", entity.getMesReferencia());
        q.setParameter("relacionamentoFonteRecurso", entity.getRelacionamentoFonteRecurso());
        return q;
    }

    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="Outros Métodos.">
    @Override
    public String montaIdentificadorRegistro(String row) {
        try {
            // Slices are zero-based and end-exclusive: substring(12, 18) takes the same six
            // characters as the beneficiary code at positions 13 to 18, and substring(18, 19)
            // takes the single type character at position 19.
            return " Unidade Beneficiada: " + row.substring(12, 18) + " Id: Tipo Transferência " + row.substring(18, 19) + " Valor Concedido: " + row.substring(20, 35);
        } catch (Exception ex) {
            // A row too short for the slices, or a null row, lands here; concatenation turns null
            // into "null", so the label reads "Linha do Arquivo [null]".
            return "Linha do Arquivo [" + row + "]";
        }
    }

    public RelacionamentoFonteRecurso getRelacionamentoFonteRecurso() {
        return relacionamentoFonteRecurso;
    }

    // Fires a "relacionamentoFonteRecurso" change event; this relation is in equals, hashCode, the
    // count query and the unique constraint, so changing it changes the record's identity.
    public void setRelacionamentoFonteRecurso(RelacionamentoFonteRecurso newValue) {
        RelacionamentoFonteRecurso oldValue = this.relacionamentoFonteRecurso;
        this.relacionamentoFonteRecurso = newValue;
        changeSupport.firePropertyChange("relacionamentoFonteRecurso", oldValue, newValue);
    }

    //</editor-fold>
}
