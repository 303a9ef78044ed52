/*
 * Maps one row of TCE.DividaFundadaOutraOperacaoCredito. It has the same positioned fields, place
 * spans and amount sizes as DividaFundadaOutraOperacao, under different column names. Validation
 * is looser here: the law number, law date and contract number carry a length limit or nothing, so
 * null passes for each. The table's unique constraint lists the year column alone, while equals,
 * hashCode and the naoDeveExistir query use year and law number together. Setters only assign
 * fields and fire no change events.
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
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.Digits;
import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;
import org.hibernate.validator.constraints.Range;

/**
 * EVIDENCIAR A DÍVIDA PÚBLICA CONTRAÍDA ATRAVÉS DE OUTRAS
 * OPERAÇÕES DE CRÉDITO
 */
@Entity
@Table(name = "DividaFundadaOutraOperacaoCredito", schema = "TCE",
        uniqueConstraints = {
            @UniqueConstraint(columnNames = {"dt_AnoDemonstrativo"})})
@NamedQueries({
    // Counts the rows matching both a year and a law number; a caller must bind the parameters
    // anoDemonstrativo and numeroLeiAutorizativa under exactly these names.
    @NamedQuery(name = "DividaFundadaOutraOperacaoCredito.naoDeveExistir",
            query = "select count(*) from DividaFundadaOutraOperacaoCredito obj where obj.anoDemonstrativo = :anoDemonstrativo and obj.numeroLeiAutorizativa = :numeroLeiAutorizativa")
})
public class DividaFundadaOutraOperacaoCredito extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;

    // Database-generated identity, null before persist and ignored by equals and hashCode.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_DividaFundadaOutraOPCredito", nullable = false)
    private Integer idDividaFundadaOutraOPCredito;
    
    // @Digits allows at most four integer digits and no fraction, which every year in the 2000 to
    // 2020 range already meets; places 7 to 10 give the same four positions.
    @Range(min = 2000, max = 2020, message = "O ano do demonstrativo informado é inválido.")
    @NotNull(message = "O ano do demonstrativo.")
    @Basic(optional = false)
    @Column(name = "dt_anoDemonstrativo", nullable = false)
    @Digits(integer = 4, fraction = 0)
    @AtributoSimples(inicio = 7, fim = 10, nomeCampo = "Ano do demonstrativo")
    private Short anoDemonstrativo;

    // There is no @NotNull here, and @Length accepts null, so a missing law number passes
    // validation; equals then treats two null law numbers as equal.
    @Length(max = 9, message = "O número da lei deve ter no máximo 9 dígitos.")
    @Column(name = "nu_LeiAutorizacao", length = 9)
    @Basic(optional = false)
    @AtributoSimples(inicio = 11, fim = 19, nomeCampo = "Número da lei autorizativa")
    private String numeroLeiAutorizativa;

    // Neither required nor validated; TemporalType.DATE stores only the date part.
    @Column(name = "dt_LeiAutorizacao")
    @Temporal(TemporalType.DATE)
    @AtributoSimples(inicio = 20, fim = 27, nomeCampo = "Data da lei autorizativa")
    private Date dataLeiAutorizativa;

    @Length(max = 9, message = "O número do contrato deve ter no máximo 9 dígitos.")
    @Column(name = "nu_Contrato", length = 9)
    @Basic(optional = false)
    @AtributoSimples(inicio = 28, fim = 36, nomeCampo = "Número do contrato")
    private String numeroContrato;

    // Unlike the three fields above, this one must be non-empty; the span 37 to 116 is 80 places,
    // matching the @Length and column limits.
    @NotEmpty(message = "O Nome, denominação ou razão social da entidade(credora da dívida) é de preenchimento obrigatório.")
    @Length(max = 80, message = "O Nome, denominação ou razão social da entidade(credora da dívida) deve ter no máximo 80 caracteres.")
    @Basic(optional = false)
    @Column(name = "nm_CredorDivida", nullable = false, length = 80)
    @AtributoSimples(inicio = 37, fim = 116, nomeCampo = "Nome, denominação ou razão social da entidade(credora da dívida)")
    private String descricaoCredorDivida;

    // The amount columns here are saldo_Anterior, insc_Exercicio and baixa_Exercicio, with the
    // same 16-digit precision, 2-decimal scale and 16-place spans as in the sibling entity; only
    // this amount is marked @Somar.
    @NotNull(message = "O saldo anterior é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "saldo_Anterior", nullable = false, precision = 16, scale = 2)
    @AtributoSimples(inicio = 117, fim = 132, nomeCampo = "Saldo Anterior")
    @Somar
    private BigDecimal saldoAnterior;

    @NotNull(message = "A inscrição no exercício é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "insc_Exercicio", nullable = false, precision = 16, scale = 2)
    @AtributoSimples(inicio = 133, fim = 148, nomeCampo = "Inscrições no exercício")
    private BigDecimal inscricaoExercicio;

    @NotNull(message = "A baixa no exercício é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "baixa_Exercicio", nullable = false, precision = 16, scale = 2)
    @AtributoSimples(inicio = 149, fim = 164, nomeCampo = "Baixa no exercício")
    private BigDecimal baixaExercicio;

    public Integer getIdDividaFundadaOutraOPCredito() {
        return idDividaFundadaOutraOPCredito;
    }

    public void setIdDividaFundadaOutraOPCredito(Integer idDividaFundadaOutraOPCredito) {
        this.idDividaFundadaOutraOPCredito = idDividaFundadaOutraOPCredito;
    }

    public Short getAnoDemonstrativo() {
        return anoDemonstrativo;
    }

    public void setAnoDemonstrativo(Short anoDemonstrativo) {
        this.anoDemonstrativo = anoDemonstrativo;
    }

    public String getNumeroLeiAutorizativa() {
        return numeroLeiAutorizativa;
    }

    // A plain assignment with no change event, unlike the sibling entity's setter for the same
    // field.
    public void setNumeroLeiAutorizativa(String numeroLeiAutorizativa) {
        this.numeroLeiAutorizativa = numeroLeiAutorizativa;
    }

    public Date getDataLeiAutorizativa() {
        return dataLeiAutorizativa;
    }

    public void setDataLeiAutorizativa(Date dataLeiAutorizativa) {
        this.dataLeiAutorizativa = dataLeiAutorizativa;
    }

    public String getNumeroContrato() {
        return numeroContrato;
    }

    public void setNumeroContrato(String numeroContrato) {
        this.numeroContrato = numeroContrato;
    }

    public String getDescricaoCredorDivida() {
        return descricaoCredorDivida;
    }

    public void setDescricaoCredorDivida(String descricaoCredorDivida) {
        this.descricaoCredorDivida = descricaoCredorDivida;
    }

    public BigDecimal getSaldoAnterior() {
        return saldoAnterior;
    }

    public void setSaldoAnterior(BigDecimal saldoAnterior) {
        this.saldoAnterior = saldoAnterior;
    }

    public BigDecimal getInscricaoExercicio() {
        return inscricaoExercicio;
    }

    public void setInscricaoExercicio(BigDecimal inscricaoExercicio) {
        this.inscricaoExercicio = inscricaoExercicio;
    }

    public BigDecimal getBaixaExercicio() {
        return baixaExercicio;
    }

    public void setBaixaExercicio(BigDecimal baixaExercicio) {
        this.baixaExercicio = baixaExercicio;
    }


    @Override
    public int hashCode() {
        int hash = 7;
        // Uses the same formula as the sibling entity, so objects of both classes with equal key
        // fields get equal hashes, although equals still tells the classes apart through getClass.
        hash = 47 * hash + (this.anoDemonstrativo != null ? this.anoDemonstrativo.hashCode() : 0);
        hash = 47 * hash + (this.numeroLeiAutorizativa != null ? this.numeroLeiAutorizativa.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final DividaFundadaOutraOperacaoCredito other = (DividaFundadaOutraOperacaoCredito) obj;
        // Reads the fields directly rather than through getters; when the Short references differ,
        // Short.equals decides, so separately boxed equal years still match.
        if (this.anoDemonstrativo != other.anoDemonstrativo && (this.anoDemonstrativo == null || !this.anoDemonstrativo.equals(other.anoDemonstrativo))) {
            return false;
        }
        if ((this.numeroLeiAutorizativa == null) ? (other.numeroLeiAutorizativa != null) : !this.numeroLeiAutorizativa.equals(other.numeroLeiAutorizativa)) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        // Uses the same label text as the sibling entity, so both types print alike for the same
        // creditor and year.
        return "Demonstrativo Divida Fundada outra Operação de Crédito:" + getDescricaoCredorDivida() + ", Ano:" + getAnoDemonstrativo();
    }

}
