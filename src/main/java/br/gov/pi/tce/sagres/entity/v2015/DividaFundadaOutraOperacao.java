/*
 * Maps one row of the TCE.DividaFundadaOutraOperacao table: a credit operation keyed by
 * demonstrative year and authorizing-law number, with a law date, a contract number, a creditor
 * name and three monetary amounts. Bean Validation annotations set which fields are required and
 * their limits. @AtributoSimples gives each positioned field a start place, an end place and a
 * display label. The year and law number act as the business key in three places: the table's
 * unique constraint, equals/hashCode, and the count query that getNamedQuery prepares from another
 * instance. Every @AtributoSimples field except anoDemonstrativo has a setter that reports its old
 * and new value through the inherited changeSupport.
 */
package br.gov.pi.tce.sagres.entity.v2015;

import br.gov.pi.tce.sagres.importacao.AtributoSimples;
import br.gov.pi.tce.sagres.importacao.Somar;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityManager;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Query;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;
import org.hibernate.validator.constraints.Range;

/**
 * The unique constraint over dt_AnoDemonstrativo and nu_Lei makes the database reject a second row
 * with the same year and law number; equals, hashCode and the count query below use the same pair.
 */
@Entity
@Table(name = "DividaFundadaOutraOperacao", schema = "TCE",
uniqueConstraints = {
@UniqueConstraint(columnNames = {"dt_AnoDemonstrativo", "nu_Lei"})
})
@NamedQueries({
// Counts the rows whose year and law number equal the bound parameters; getNamedQuery fills both
// names, and a count of zero means no stored row yet holds that pair.
@NamedQuery(name = "DividaFundadaOutraOperacao.naoDeveExistir",
query = "select count(*) from DividaFundadaOutraOperacao obj where obj.anoDemonstrativo = :anoDemonstrativo and obj.numeroLeiAutorizativa = :numeroLeiAutorizativa")

})
public class DividaFundadaOutraOperacao extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;

    // Assigned by the database on insert (IDENTITY), so it stays null until the entity is
    // persisted; equals and hashCode ignore it.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_DividaFundadaOutraOperacao", nullable = false)
    private Integer idDividaFundadaOutraOP;

    // The range allows 1 to 13, one more than the calendar months; like anoReferencia below it
    // carries no @AtributoSimples position.
    @Range(min = 1, max = 13, message = "O mês informado é inválido.")
    @NotNull(message = "O mês de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_MesReferencia", nullable = false)
    private Short mesReferencia;

    @Range(min = 2000, max = 2020, message = "O ano de referência informado é inválido.")
    @NotNull(message = "O ano de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_AnoReferencia", nullable = false)
    private Short anoReferencia;

    // Places 7 to 10 cover four positions counting both ends, enough for any year in the 2000 to
    // 2020 range; this is half of the business key.
    @Range(min = 2000, max = 2020, message = "O ano do demonstrativo informado é inválido.")
    @NotNull(message = "O ano do demonstrativo deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_anoDemonstrativo", nullable = false)
    @AtributoSimples(inicio = 7, fim = 10, nomeCampo = "Ano do demonstrativo")
    private Short anoDemonstrativo;

    // Places 11 to 19 span nine positions, matching the @Length limit and the column length of 9;
    // this is the other half of the business key.
    @NotNull(message = "O número da lei autorizativa deve ser informado.")
    @Length(max = 9, message = "O número da lei deve ter no máximo 9 dígitos.")
    @Column(name = "nu_Lei", length = 9)
    @Basic(optional = false)
    @AtributoSimples(inicio = 11, fim = 19, nomeCampo = "Número da lei autorizativa")
    private String numeroLeiAutorizativa;

    // Places 20 to 27 span eight positions; TemporalType.DATE persists only the date part, with no
    // time of day.
    @NotNull(message = "A data da lei autorizativa deve ser informada.")
    @Column(name = "dt_Lei")
    @Temporal(TemporalType.DATE)
    @AtributoSimples(inicio = 20, fim = 27, nomeCampo = "Data da lei autorizativa")
    private Date dataLeiAutorizativa;

    @NotNull(message = "O número do contrato deve ser informado.")
    @Length(max = 9, message = "O número do contrato deve ter no máximo 9 dígitos.")
    @Column(name = "nu_Contrato", length = 9)
    @Basic(optional = false)
    @AtributoSimples(inicio = 28, fim = 36, nomeCampo = "Número do contrato")
    private String numeroContrato;

    // @NotEmpty rejects both null and the empty string; the span 37 to 116 is 80 places, the same
    // as the @Length and column limits.
    @NotEmpty(message = "O Nome, denominação ou razão social da entidade(credora da dívida) é de preenchimento obrigatório.")
    @Length(max = 80, message = "O Nome, denominação ou razão social da entidade(credora da dívida) deve ter no máximo 80 caracteres.")
    @Basic(optional = false)
    @Column(name = "de_nomeEntidade", nullable = false, length = 80)
    @AtributoSimples(inicio = 37, fim = 116, nomeCampo = "Nome, denominação ou razão social da entidade(credora da dívida)")
    private String descricaoCredorDivida;

    // Span 117 to 132 gives 16 places, matching the column precision of 16 digits, 2 of them after
    // the decimal point; of the three amounts only this one carries @Somar.
    @NotNull(message = "O saldo anterior é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "vl_saldoAnterior", nullable = false, precision = 16, scale = 2)
    @AtributoSimples(inicio = 117, fim = 132, nomeCampo = "Saldo Anterior")
    @Somar
    private BigDecimal saldoAnterior;

    // Continues directly after saldoAnterior with another 16-place span, 133 to 148, and the same
    // precision and scale.
    @NotNull(message = "A inscrição no exercício é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "vl_incricoes", nullable = false, precision = 16, scale = 2)
    @AtributoSimples(inicio = 133, fim = 148, nomeCampo = "Inscrições no exercício")
    private BigDecimal inscricaoExercicio;

    // Span 149 to 164 ends the unbroken run of positions that starts at place 7 with the year.
    @NotNull(message = "A baixa no exercício é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "vl_baixa", nullable = false, precision = 16, scale = 2)
    @AtributoSimples(inicio = 149, fim = 164, nomeCampo = "Baixa no exercício")
    private BigDecimal baixaExercicio;

    /**
     * @return the idDividaFundadaOutraOP
     */
    public Integer getIdDividaFundadaOutraOP() {
        return idDividaFundadaOutraOP;
    }

    /**
     * @param idDividaFundadaOutraOP the idDividaFundadaOutraOP to set
     */
    public void setIdDividaFundadaOutraOP(Integer idDividaFundadaOutraOP) {
        this.idDividaFundadaOutraOP = idDividaFundadaOutraOP;
    }

    /**
     * @return the anoReferencia
     */
    public Short getAnoReferencia() {
        return anoReferencia;
    }

    /**
     * @param anoReferencia the anoReferencia to set
     */
    public void setAnoReferencia(Short anoReferencia) {
        this.anoReferencia = anoReferencia;
    }

    /**
     * @return the mesReferencia
     */
    public Short getMesReferencia() {
        return mesReferencia;
    }

    /**
     * @param mesReferencia the mesReferencia to set
     */
    public void setMesReferencia(Short mesReferencia) {
        this.mesReferencia = mesReferencia;
    }

    /**
     * @return the anoDemonstrativo
     */
    public Short getAnoDemonstrativo() {
        return anoDemonstrativo;
    }

    /**
     * @param anoDemonstrativo the anoDemonstrativo to set
     */
    public void setAnoDemonstrativo(Short anoDemonstrativo) {
        this.anoDemonstrativo = anoDemonstrativo;
    }

    /**
     * @return the numeroLeiAutorizativa
     */
    public String getNumeroLeiAutorizativa() {
        return numeroLeiAutorizativa;
    }

    /**
     * @param newValue the numeroLeiAutorizativa to set
     */
    public void setNumeroLeiAutorizativa(String newValue) {
        // The old value is captured before assignment so listeners on changeSupport receive both;
        // the id, month, reference-year and demonstrative-year setters fire no such event.
        String oldValue = numeroLeiAutorizativa;
        this.numeroLeiAutorizativa = newValue;
        changeSupport.firePropertyChange("numeroLeiAutorizativa", oldValue, newValue);
    }

    /**
     * @return the dataLeiAutorizativa
     */
    public Date getDataLeiAutorizativa() {
        return dataLeiAutorizativa;
    }

    /**
     * @param newValue the dataLeiAutorizativa to set
     */
    public void setDataLeiAutorizativa(Date newValue) {
        Date oldValue = dataLeiAutorizativa;
        this.dataLeiAutorizativa = newValue;
        changeSupport.firePropertyChange("dataLeiAutorizativa", oldValue, newValue);
    }

    /**
     * @return the numeroContrato
     */
    public String getNumeroContrato() {
        return numeroContrato;
    }

    /**
     * @param newValue the numeroContrato to set
     */
    public void setNumeroContrato(String newValue) {
        String oldValue = numeroContrato;
        this.numeroContrato = newValue;
        changeSupport.firePropertyChange("numeroContrato", oldValue, newValue);
    }

    /**
     * @return the descricaoCredorDivida
     */
    public String getDescricaoCredorDivida() {
        return descricaoCredorDivida;
    }

    /**
     * @param newValue the descricaoCredorDivida to set
     */
    public void setDescricaoCredorDivida(String newValue) {
        String oldValue = descricaoCredorDivida;
        this.descricaoCredorDivida = newValue;
        changeSupport.firePropertyChange("descricaoCredorDivida", oldValue, newValue);
    }

    /**
     * @return the saldoAnterior
     */
    public BigDecimal getSaldoAnterior() {
        return saldoAnterior;
    }

    /**
     * @param newValue the saldoAnterior to set
     */
    public void setSaldoAnterior(BigDecimal newValue) {
        // Follows the same capture, assign, fire order as the other notifying setters, so when the
        // event fires the field already holds the new amount.
        BigDecimal oldValue = saldoAnterior;
        this.saldoAnterior = newValue;
        changeSupport.firePropertyChange("saldoAnterior", oldValue, newValue);
    }

    /**
     * @return the inscricaoExercicio
     */
    public BigDecimal getInscricaoExercicio() {
        return inscricaoExercicio;
    }

    /**
     * @param newValue the inscricaoExercicio to set
     */
    public void setInscricaoExercicio(BigDecimal newValue) {
        BigDecimal oldValue = inscricaoExercicio;
        this.inscricaoExercicio = newValue;
        changeSupport.firePropertyChange("inscricaoExercicio", oldValue, newValue);
    }

    /**
     * @return the baixaExercicio
     */
    public BigDecimal getBaixaExercicio() {
        return baixaExercicio;
    }

    /**
     * @param newValue the baixaExercicio to set
     */
    public void setBaixaExercicio(BigDecimal newValue) {
        BigDecimal oldValue = baixaExercicio;
        this.baixaExercicio = newValue;
        changeSupport.firePropertyChange("baixaExercicio", oldValue, newValue);
    }

    @Override
    public int hashCode() {
        // Combines only the year and law number, the fields equals compares, so equal objects hash
        // equally; with both null the result is 47 * (47 * 7) = 15463.
        int hash = 7;
        hash = 47 * hash + (this.anoDemonstrativo != null ? this.anoDemonstrativo.hashCode() : 0);
        hash = 47 * hash + (this.numeroLeiAutorizativa != null ? this.numeroLeiAutorizativa.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Requires the exact same runtime class, so an instance of a subclass never equals this
        // one.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final DividaFundadaOutraOperacao other = (DividaFundadaOutraOperacao) obj;
        // The != test compares Short references; when they differ, a null on this side means not
        // equal, otherwise Short.equals decides, so two separate Short objects holding 2015 still
        // match.
        if (this.getAnoDemonstrativo() != other.getAnoDemonstrativo() && (this.getAnoDemonstrativo() == null || !this.getAnoDemonstrativo().equals(other.getAnoDemonstrativo()))) {
            return false;
        }
        // Two null law numbers count as equal; otherwise String.equals compares their contents.
        if ((this.getNumeroLeiAutorizativa() == null) ? (other.getNumeroLeiAutorizativa() != null) : !this.getNumeroLeiAutorizativa().equals(other.getNumeroLeiAutorizativa())) {
            return false;
        }

        return true;
    }

    // Casts the argument, so an object of another type raises ClassCastException; it binds that
    // entity's law number and year to the count query and returns the query without running it,
    // leaving execution and reading the count to the caller.
    public Query getNamedQuery(Object obj, EntityManager em) {
        DividaFundadaOutraOperacao entity = (DividaFundadaOutraOperacao) obj;
        Query q = em.createNamedQuery("DividaFundadaOutraOperacao.naoDeveExistir");
        q.setParameter("numeroLeiAutorizativa", entity.getNumeroLeiAutorizativa());

       q.setParameter("anoDemonstrativo", entity.getAnoDemonstrativo());
        return q;
    }

    @Override
    public String toString() {
        // String concatenation prints a null creditor name or year as the text null.
        return "Demonstrativo Divida Fundada outra Operação de Crédito:" + getDescricaoCredorDivida() + ", Ano:" + getAnoDemonstrativo();
    }
}
