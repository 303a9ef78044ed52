/*
 * Persistent record of a reversal (estorno) of an Empenho, with Bean Validation rules and
 * fixed-position import annotations that tell where each value sits in a text row. The three
 * transient key fields hold the year, budget unit number and empenho number read from a row, and
 * their annotations name Empenho as the target class. inicializaTransientes refills those fields
 * from an already linked empenho. getNamedQuery binds the count query declared above to detect an
 * already stored reversal, and equals/hashCode use the same empenho, number and date. Persistent
 * setters report changes through the changeSupport inherited from EntityTCE.
 */
package br.gov.pi.tce.sagres.entity.v2015;

import br.gov.pi.tce.sagres.importacao.AtributoChave;
import br.gov.pi.tce.sagres.importacao.AtributoSimples;
import br.gov.pi.tce.sagres.importacao.MapeamentoIndireto;
import br.gov.pi.tce.sagres.importacao.Somar;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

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
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;
import org.hibernate.validator.constraints.Range;

@Entity
@Table(name = "EmpenhoEstorno", schema = "TCE")
@NamedQueries({
    // The joins through empenho, dotacao and unidadeOrcamentaria let the count filter on the
    // budget unit number as well as on the empenho reference; all four parameters are bound in
    // getNamedQuery.
    @NamedQuery(name = "EmpenhoEstorno.naoDeveExistir",
            query = "select count(*) from EmpenhoEstorno obj join obj.empenho em join em.dotacao do join do.unidadeOrcamentaria uo "
                    + "where obj.empenho = :empenho and uo.numeroUnidadeOrcamentaria = :numUO and obj.numeroEstorno = :numeroEstorno and obj.dataEstorno = :dataEstorno")
})
public class EmpenhoEstorno extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_EmpenhoEstorno", nullable = false)
    private Integer idEmpenhoEstorno;
    // Bean Validation rejects any year outside 2000 to 2020 inclusive, and rejects null, using the
    // messages given.
    @Range(min = 2000, max = 2020, message = "O ano de referência informado é inválido.")
    @NotNull(message = "O ano de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_AnoReferencia", nullable = false)
    private Short anoReferencia;
    @Range(min = 1, max = 12, message = "O mês informado é inválido.")
    @NotNull(message = "O mês de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_MesReferencia", nullable = false)
    private Short mesReferencia;
    // Unlike the fields after it, this field carries no row positions of its own; the transient
    // key fields that follow name Empenho as their target class.
    @NotNull(message = "O empenho é de preenchimento obrigatório.")
    @JoinColumn(name = "id_Empenho", referencedColumnName = "id_Empenhos", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_EES_EMPENHO")
    @MapeamentoIndireto
    private Empenho empenho;

    // Positions 7 to 10 are four characters, the same span that montaIdentificadorRegistro reads
    // with substring(6, 10) when positions are 1-based and inclusive.
    @Transient
    @AtributoChave(inicio = 7, fim = 10, mapeamento = "ano", classeAlvo = Empenho.class, nomeCampo = "Ano do Empenho")
    private Short ano;

    // Positions 11 to 20 are ten characters, matched against the nested path
    // dotacao.unidadeOrcamentaria.numeroUnidadeOrcamentaria of Empenho; @Transient keeps it out of
    // the table.
    @Transient
    @AtributoChave(inicio = 11, fim = 20, mapeamento = "dotacao.unidadeOrcamentaria.numeroUnidadeOrcamentaria", classeAlvo = Empenho.class, nomeCampo = "Unidade Orcamentária do Empenho")
    private String numeroUnidadeOrcamentaria;

    // Positions 21 to 27 are seven characters, the span montaIdentificadorRegistro reads as
    // substring(20, 27).
    @Transient
    @AtributoChave(inicio = 21, fim = 27, mapeamento = "numeroEmpenho", classeAlvo = Empenho.class, nomeCampo = "Número do Empenho")
    private String numeroEmpenho;

    // Positions 28 to 34 give seven characters, which agrees with the @Length limit and the column
    // length of 7.
    @NotEmpty(message = "O número do estorno é de preenchimento obrigatório.")
    @Length(max = 7, message = "O número do estorno deve ter no máximo 7 caracteres.")
    @Basic(optional = false)
    @Column(name = "nu_Estorno", nullable = false, length = 7)
    @AtributoSimples(inicio = 28, fim = 34, nomeCampo = "Número do estorno")
    private String numeroEstorno;
    // Positions 35 to 42 are eight characters; the value is stored as a TIMESTAMP column.
    @NotNull(message = "A data do estorno é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "dt_Estorno", nullable = false)
    @Temporal(javax.persistence.TemporalType.TIMESTAMP)
    @AtributoSimples(inicio = 35, fim = 42, nomeCampo = "Data do estorno")
    private Date dataEstorno;
    // Positions 43 to 58 are sixteen characters; the column keeps 23 digits, 2 of them after the
    // decimal point.
    @NotNull(message = "O valor do estorno é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "vl_Estorno", nullable = false, precision = 23, scale = 2)
    @AtributoSimples(inicio = 43, fim = 58, nomeCampo = "Valor do estorno")
    @Somar
    private BigDecimal valorEstorno;
    // Positions 59 to 208 are exactly 150 characters, matching the @Length and column limit of
    // 150.
    @NotEmpty(message = "A descrição é de preenchimento obrigatório.")
    @Length(max = 150, message = "A descrição deve ter no máximo 150 caracteres.")
    @Basic(optional = false)
    @Column(name = "de_Estorno", nullable = false, length = 150)
    @AtributoSimples(inicio = 59, fim = 208, nomeCampo = "Histórico do estorno")
    private String descricao;

    // JPA needs this no-argument constructor to instantiate the entity when loading it.
    public EmpenhoEstorno() {
    }

    public EmpenhoEstorno(Integer idEmpenhoEstorno) {
        this.idEmpenhoEstorno = idEmpenhoEstorno;
    }

    // Parameter names follow the column names; the transient key fields are not set here and stay
    // null until set directly or filled by inicializaTransientes.
    public EmpenhoEstorno(
            Integer idEmpenhoEstorno,
            String deEstorno,
            Short dtAnoReferencia,
            Date dtEstorno,
            Short dtMesReferencia,
            Empenho idEmpenho,
            String nuEstorno,
            BigDecimal vlEstorno) {
        this.idEmpenhoEstorno = idEmpenhoEstorno;
        this.descricao = deEstorno;
        this.anoReferencia = dtAnoReferencia;
        this.dataEstorno = dtEstorno;
        this.mesReferencia = dtMesReferencia;
        this.empenho = idEmpenho;
        this.numeroEstorno = nuEstorno;
        this.valorEstorno = vlEstorno;
    }

    public Integer getIdEmpenhoEstorno() {
        return idEmpenhoEstorno;
    }

    public String getDescricao() {
        return descricao;
    }

    public Short getAnoReferencia() {
        return anoReferencia;
    }

    public Date getDataEstorno() {
        return dataEstorno;
    }

    public Short getMesReferencia() {
        return mesReferencia;
    }

    public Empenho getEmpenho() {
        return empenho;
    }

    public String getNumeroEstorno() {
        return numeroEstorno;
    }

    public BigDecimal getValorEstorno() {
        return valorEstorno;
    }

    // Unlike the other persistent setters, this one fires no property change event; the transient
    // setters below fire none either.
    public void setIdEmpenhoEstorno(Integer idEmpenhoEstorno) {
        this.idEmpenhoEstorno = idEmpenhoEstorno;
    }

    // The old value is captured before assignment so listeners receive both values;
    // firePropertyChange sends no event when both are equal and non-null.
    public void setDescricao(String newValue) {
        String oldValue = descricao;
        this.descricao = newValue;
        changeSupport.firePropertyChange("descricao", oldValue, newValue);
    }

    public void setAnoReferencia(Short newValue) {
        Short oldValue = anoReferencia;
        this.anoReferencia = newValue;
        changeSupport.firePropertyChange("anoReferencia", oldValue, newValue);
    }

    public void setDataEstorno(Date newValue) {
        Date oldValue = dataEstorno;
        this.dataEstorno = newValue;
        changeSupport.firePropertyChange("dataEstorno", oldValue, newValue);
    }

    public void setMesReferencia(Short newValue) {
        Short oldValue = mesReferencia;
        this.mesReferencia = newValue;
        changeSupport.firePropertyChange("mesReferencia", oldValue, newValue);
    }

    public void setEmpenho(Empenho newValue) {
        Empenho oldValue = empenho;
        this.empenho = newValue;
        changeSupport.firePropertyChange("empenho", oldValue, newValue);
    }

    public void setNumeroEstorno(String newValue) {
        String oldValue = numeroEstorno;
        this.numeroEstorno = newValue;
        changeSupport.firePropertyChange("numeroEstorno", oldValue, newValue);
    }

    public void setValorEstorno(BigDecimal newValue) {
        BigDecimal oldValue = valorEstorno;
        this.valorEstorno = newValue;
        changeSupport.firePropertyChange("valorEstorno", oldValue, newValue);
    }

    public String getNumeroEmpenho() {
        return numeroEmpenho;
    }

    public Short getAno() {
        return ano;
    }

    public void setNumeroEmpenho(String numeroEmpenho) {
        this.numeroEmpenho = numeroEmpenho;
    }

    public String getNumeroUnidadeOrcamentaria() {
        return numeroUnidadeOrcamentaria;
    }

    public void setNumeroUnidadeOrcamentaria(String numeroUnidadeOrcamentaria) {
        this.numeroUnidadeOrcamentaria = numeroUnidadeOrcamentaria;
    }

    public void setAno(Short ano) {
        this.ano = ano;
    }

    // Equality rests on the business key of empenho, estorno number and date; id, year, month,
    // amount and description are ignored, so two unsaved instances with the same key are equal.
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final EmpenhoEstorno other = (EmpenhoEstorno) obj;
        // The reference check first lets two null empenhos, or the same instance, pass without
        // calling equals.
        if (this.empenho != other.empenho && (this.empenho == null || !this.empenho.equals(other.empenho))) {
            return false;
        }
        if ((this.numeroEstorno == null) ? (other.numeroEstorno != null) : !this.numeroEstorno.equals(other.numeroEstorno)) {
            return false;
        }
        if (this.dataEstorno == null ? other.dataEstorno != null : !this.dataEstorno.equals(other.dataEstorno)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Built from the same three fields as equals, so equal objects always produce equal
        // hashes.
        int hash = 7;
        hash = 29 * hash + (this.empenho != null ? this.empenho.hashCode() : 0);
        hash = 29 * hash + (this.numeroEstorno != null ? this.numeroEstorno.hashCode() : 0);
        hash = 29 * hash + (this.dataEstorno != null ? this.dataEstorno.hashCode() : 0);
        return hash;
    }

    @Override
    public String toString() {
        // Returns the description as is, so this yields null when no description is set.
        return this.getDescricao();
    }

    // obj must be an EmpenhoEstorno or the cast throws ClassCastException; the query parameters
    // come from obj's getters, not from this instance.
    @Override
    public Query getNamedQuery(Object obj, EntityManager em) {

        EmpenhoEstorno entity = (EmpenhoEstorno) obj;

        this.inicializaTransientes();

        Query q = em.createNamedQuery("EmpenhoEstorno.naoDeveExistir");

        q.setParameter("empenho", entity.getEmpenho());
        // This value comes from a transient field, so it is null unless that object's key fields
        // were filled by the import or by inicializaTransientes.
        q.setParameter("numUO", entity.getNumeroUnidadeOrcamentaria());
        q.setParameter("numeroEstorno", entity.getNumeroEstorno());
        q.setParameter("dataEstorno", entity.getDataEstorno());

        return q;
    }

    @Override
    public void inicializaTransientes() {
        // With a null empenho nothing changes and the transient fields keep whatever values they
        // already had.
        if (this.empenho != null) {
            this.numeroEmpenho = this.empenho.getNumeroEmpenho();
            this.ano = this.empenho.getAno();
            // This chain assumes dotacao and its unidadeOrcamentaria are non-null; on a lazily
            // loaded empenho these calls may also need an open persistence context.
            this.numeroUnidadeOrcamentaria = this.empenho.getDotacao().getUnidadeOrcamentaria().getNumeroUnidadeOrcamentaria();
        }
    }

    @Override
    public String montaIdentificadorRegistro(String row) {
        try {
            return " Id: Número Empenho " + row.substring(20, 27) + ", Ano " + row.substring(6, 10);
        } catch (Exception ex) {
            return "Linha do Arquivo [" + row + "]";
        }
    }
    
}
