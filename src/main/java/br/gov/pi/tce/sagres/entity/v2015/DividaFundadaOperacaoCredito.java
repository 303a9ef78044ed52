/*
 * Maps one row of the credit-operation part of funded debt to the TCE.DividaFundadaOperacaoCredito
 * table and gives an import routine the character span of each field in a fixed-width text line.
 * The year of the statement, the credit-operation type and the authorizing law number form the
 * natural key: the unique constraint, equals, hashCode and the naoDeveExistir query all use these
 * three. Some setters report changes through the changeSupport field inherited from EntityTCE,
 * passing the old and new value, and the others only assign. getNamedQuery only builds and binds
 * the duplicate-check count; the caller runs it.
 */
package br.gov.pi.tce.sagres.entity.v2015;

import br.gov.pi.tce.sagres.importacao.AtributoSimples;
import br.gov.pi.tce.sagres.importacao.MapeamentoDireto;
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
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.Range;

/**
 * <code>Entity</code> que armazena na base de dados do TCE informações relacionadas
 * às operações de crédito da dívida fundada.
 * 
 */
@Entity
@Table(name = "DividaFundadaOperacaoCredito", schema = "TCE", uniqueConstraints = {
    @UniqueConstraint(columnNames = {"dt_AnoDemonstrativo", "id_TipoOperacaoCredito","nu_LeiAutorizacao"}) }) 
@NamedQueries({
		// Counts stored rows whose statement year, operation type and law number all equal the
		// bound values, the same three columns as the unique constraint, so a count above zero
		// means an insert would repeat an existing key.
		@NamedQuery(name = "DividaFundadaOperacaoCredito.naoDeveExistir",
        query = "select count(*) from DividaFundadaOperacaoCredito obj where "
        + "obj.anoDemonstrativo = :anoDemonstrativo and obj.tipoOperacaoCredito = :tipoOperacaoCredito and "
        + "obj.numeroLeiAutorizativa = :numeroLeiAutorizativa")})
public class DividaFundadaOperacaoCredito extends EntityTCE implements Serializable {

	/**
	 * Serial ID
	 */
	private static final long serialVersionUID = 1L;
	
	 /**
     * chave primaria da tabela.
     */
	@Id
     @GeneratedValue(strategy = GenerationType.IDENTITY)
     @Basic(optional = false)
     @Column(name = "id_DividaFundadaOutraOPCredito", nullable = false)
     private Integer idDividaFundadaOPCredito;
     
	// Unlike the imported fields below, this one has no span annotation, so it has to be set
	// through setMesReferencia, and validation accepts only 1 to 12.
	@Range(min = 1, max = 12, message = "O mês informado é inválido.")
     @NotNull(message = "O mês de referência deve ser informado.")
     @Basic(optional = false)
     @Column(name = "dt_MesReferencia", nullable = false)
     private Short mesReferencia;	
     
     // Also has no span annotation; validation accepts 2000 to 2020. toString prints this year,
     // not anoDemonstrativo.
     @Range(min = 2000, max = 2020, message = "O ano de referência informado é inválido.")
     @NotNull(message = "O ano de referência deve ser informado.")
     @Basic(optional = false)
     @Column(name = "dt_AnoReferencia", nullable = false)
     private Short anoReferencia;
	
	/**
     * Ano do demonstrativo
     */
	@Range(min = 2000, max = 2020, message = "O ano do demonstrativo informado é inválido.")
    @NotNull(message = "O ano do demonstrativo deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_anoDemonstrativo", nullable = false)
    @AtributoSimples(inicio = 7, fim = 10, nomeCampo = "Ano do demonstrativo")
    private Short anoDemonstrativo;
    
    // The single position 11 (inicio equals fim) is taken as a String and matched to a
    // TipoOperacaoCredito through its numero property. The relation is fetched lazily, so toString
    // reading its description may have to load it.
    @NotNull(message = "Tipo operação de crédito deve ser informada.")
    @JoinColumn(name = "id_TipoOperacaoCredito", referencedColumnName = "id_TipoOperacaoCredito", nullable = true)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_DFOC_TP_OPERACAO_CREDITO")
    @MapeamentoDireto(classeAlvo = TipoOperacaoCredito.class, inicio = 11, fim = 11, mapeamento = "numero", typeParametroMapeamento = String.class, nomeCampo = "Tipo de operação de crédito.")
    private TipoOperacaoCredito tipoOperacaoCredito;
    
	// Positions 12 to 20 span nine characters, the same limit as the column length and @Length. A
	// null value is allowed by validation.
	@Length(max = 9, message = "O número da lei deve ter no máximo 9 dígitos.")
    @Column(name = "nu_LeiAutorizacao", length = 9)
    @Basic(optional = false)
    @AtributoSimples(inicio = 12, fim = 20, nomeCampo = "Número da lei autorizativa")
    private String numeroLeiAutorizativa;
    
    // Eight positions, 21 to 28, stored as a date only; without @NotNull the law date may stay
    // null.
    @Column(name = "dt_LeiAutorizacao")
    @Temporal(TemporalType.DATE)
    @AtributoSimples(inicio = 21, fim = 28, nomeCampo = "Data da lei autorizativa")
    private Date dataLeiAutorizativa;
    
    // Positions 29 to 37 give nine characters, matching the column length of 9.
    @Length(max = 9, message = "O número do contrato deve ter no máximo 9 dígitos.")
    @Column(name = "nu_Contrato", length = 9)
    @Basic(optional = false)
    @AtributoSimples(inicio = 29, fim = 37, nomeCampo = "Número do contrato")
    private String numeroContrato;
    
    // Each amount field takes 16 positions (38 to 53 here), and the amount columns have precision
    // 16 and scale 2. Only the two previous-balance fields carry @Somar.
    @NotNull(message = "O saldo anterior em Títulos é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "saldo_AnteriorCreditoTitulos", nullable = false, precision = 16, scale = 2)
    @AtributoSimples(inicio = 38, fim = 53, nomeCampo = "Saldo Anterior Crédito em Títulos")
    @Somar
    private BigDecimal saldoAnteriorOPCreditoTitulos;
    
    // Spans run on without gaps: 54 to 69 here, then 70 to 85, 86 to 101, 102 to 117 and 118 to
    // 133, where the line's mapped content ends.
    @NotNull(message = "A inscrição no exercício em títulos é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "insc_ExercicioCreditoTitulos", nullable = false, precision = 16, scale = 2)
    @AtributoSimples(inicio = 54, fim = 69, nomeCampo = "Inscrições no exercício operação crédito em títulos")
    private BigDecimal inscricaoExercicioOPCreditoTitulos;
    
    @NotNull(message = "A baixa no exercício operação de crédito é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "baixa_ExercicioCreditoTitulos", nullable = false, precision = 16, scale = 2)
    @AtributoSimples(inicio = 70, fim = 85, nomeCampo = "Baixa no exercício operação crédito em títulos")
    private BigDecimal baixaExercicioOPCreditoTitulos;
    
    @NotNull(message = "O saldo anterior em contratos é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "saldo_AnteriorCreditoContratos", nullable = false, precision = 16, scale = 2)
    @AtributoSimples(inicio = 86, fim = 101, nomeCampo = "Saldo Anterior operação crédito em contratos")
    @Somar
    private BigDecimal saldoAnteriorOPCreditoContratos;
    
    @NotNull(message = "A inscrição no exercício é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "insc_ExercicioCreditoContratos", nullable = false, precision = 16, scale = 2)
    @AtributoSimples(inicio = 102, fim = 117, nomeCampo = "Inscrições no exercício operação crédito em contratos")
    private BigDecimal inscricaoExercicioOPCreditoContratos;
    
    @NotNull(message = "A baixa no exercício é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "baixa_ExercicioCreditoContratos", nullable = false, precision = 16, scale = 2)
    @AtributoSimples(inicio = 118, fim = 133, nomeCampo = "Baixa no exercício operação crédito em contratos")
    private BigDecimal baixaExercicioOPCreditoContratos;

	public Integer getIdDividaFundadaOPCredito() {
		return idDividaFundadaOPCredito;
	}

	// The identity column assigns this on insert, so it is null before the entity is persisted;
	// equals and hashCode never read it.
	public void setIdDividaFundadaOPCredito(Integer idDividaFundadaOPCredito) {
		this.idDividaFundadaOPCredito = idDividaFundadaOPCredito;
	}

	public Short getAnoReferencia() {
		return anoReferencia;
	}

	// Assigns first and then fires the event with the previous value, so listeners observe the new
	// state and can compare both.
	public void setAnoReferencia(Short newValue) {
		Short oldValue = this.anoReferencia;
		this.anoReferencia = newValue;
        this.changeSupport.firePropertyChange("anoReferencia", oldValue, newValue);
	}

	public Short getMesReferencia() {
		return mesReferencia;
	}

	public void setMesReferencia(Short newValue) {
		Short oldValue = this.mesReferencia;
		this.mesReferencia = newValue;
        this.changeSupport.firePropertyChange("mesReferencia", oldValue, newValue);
	}

	public Short getAnoDemonstrativo() {
		return anoDemonstrativo;
	}

	public void setAnoDemonstrativo(Short newValue) {
		Short oldValue = this.anoDemonstrativo;
		this.anoDemonstrativo = newValue;
        this.changeSupport.firePropertyChange("anoDemonstrativo", oldValue, newValue);
	}

	public String getNumeroLeiAutorizativa() {
		return numeroLeiAutorizativa;
	}

	// Fires a change event; this field is part of the natural key, so changing it on an entity
	// already held in a hash-based set strands it under its old hash.
	public void setNumeroLeiAutorizativa(String newValue) {
		String oldValue = this.numeroLeiAutorizativa;
		this.numeroLeiAutorizativa = newValue;
        this.changeSupport.firePropertyChange("numeroLeiAutorizativa", oldValue, newValue);
	}

	public Date getDataLeiAutorizativa() {
		return dataLeiAutorizativa;
	}

	// Plain assignment with no change event, unlike the key fields; the same holds for
	// setNumeroContrato and the titles balance setters.
	public void setDataLeiAutorizativa(Date dataLeiAutorizativa) {
		this.dataLeiAutorizativa = dataLeiAutorizativa;
	}

	public String getNumeroContrato() {
		return numeroContrato;
	}

	public void setNumeroContrato(String numeroContrato) {
		this.numeroContrato = numeroContrato;
	}

	public TipoOperacaoCredito getTipoOperacaoCredito() {
		return tipoOperacaoCredito;
	}

	// Fires a change event; the old value may be an unloaded lazy reference, and it is passed as
	// is without being read.
	public void setTipoOperacaoCredito(TipoOperacaoCredito newValue) {
		TipoOperacaoCredito oldValue = this.tipoOperacaoCredito;
		this.tipoOperacaoCredito = newValue;
        this.changeSupport.firePropertyChange("tipoOperacaoCredito", oldValue, newValue);
	}

	public BigDecimal getSaldoAnteriorOPCreditoTitulos() {
		return saldoAnteriorOPCreditoTitulos;
	}

	// No change event is fired here, nor in setBaixaExercicioOPCreditoTitulos,
	// setSaldoAnteriorOPCreditoContratos or setBaixaExercicioOPCreditoContratos.
	public void setSaldoAnteriorOPCreditoTitulos(
			BigDecimal saldoAnteriorOPCreditoTitulos) {
		this.saldoAnteriorOPCreditoTitulos = saldoAnteriorOPCreditoTitulos;
	}

	public BigDecimal getInscricaoExercicioOPCreditoTitulos() {
		return inscricaoExercicioOPCreditoTitulos;
	}

	public void setInscricaoExercicioOPCreditoTitulos(
			BigDecimal newValue) {
		// Of the amount setters, only this one and setInscricaoExercicioOPCreditoContratos notify
		// listeners.
		BigDecimal oldValue = this.inscricaoExercicioOPCreditoTitulos;
		this.inscricaoExercicioOPCreditoTitulos = newValue;
        this.changeSupport.firePropertyChange("inscricaoExercicioOPCreditoTitulos", oldValue, newValue);
	}

	public BigDecimal getBaixaExercicioOPCreditoTitulos() {
		return baixaExercicioOPCreditoTitulos;
	}

	public void setBaixaExercicioOPCreditoTitulos(
			BigDecimal baixaExercicioOPCreditoTitulos) {
		this.baixaExercicioOPCreditoTitulos = baixaExercicioOPCreditoTitulos;
	}

	public BigDecimal getSaldoAnteriorOPCreditoContratos() {
		return saldoAnteriorOPCreditoContratos;
	}

	public void setSaldoAnteriorOPCreditoContratos(
			BigDecimal newValue) {
		this.saldoAnteriorOPCreditoContratos = newValue;
	}

	public BigDecimal getInscricaoExercicioOPCreditoContratos() {
		return inscricaoExercicioOPCreditoContratos;
	}

	public void setInscricaoExercicioOPCreditoContratos(
			BigDecimal newValue) {
		BigDecimal oldValue = this.inscricaoExercicioOPCreditoContratos;
		this.inscricaoExercicioOPCreditoContratos = newValue;
        this.changeSupport.firePropertyChange("inscricaoExercicioOPCreditoContratos", oldValue, newValue);
	}

	public BigDecimal getBaixaExercicioOPCreditoContratos() {
		return baixaExercicioOPCreditoContratos;
	}

	public void setBaixaExercicioOPCreditoContratos(
			BigDecimal baixaExercicioOPCreditoContratos) {
		this.baixaExercicioOPCreditoContratos = baixaExercicioOPCreditoContratos;
	}

	/**
     * Método que sobreescreve o método hashCode e que define como deve ser o comportamento
     * do hashCode para objetos do tipo DividaFundadaOperacaoCredito no contexto de mapeamento ORM pelos frameworks JPA/Hibernate.
     * 
     * @return (int): valor que representa o objeto em questão
     */
    @Override
    public int hashCode() {
    	// Combines the same three key fields that equals compares, so equal objects hash equally.
    	// A null field adds 0: with all three null the steps go 7, 287, 11767, 482447.
    	int hash = 7;
    	hash = 41 * hash + (this.anoDemonstrativo != null ? this.anoDemonstrativo.hashCode() : 0);
    	hash = 41 * hash + (this.tipoOperacaoCredito != null ? this.tipoOperacaoCredito.hashCode() : 0);
    	hash = 41 * hash + (this.numeroLeiAutorizativa != null ? this.numeroLeiAutorizativa.hashCode() : 0);
        return hash;
    }
    
    /**
     * Método que sobreescreve o método equals e que serve para comparar dois objetos do tipo
     * DividaFundadaOperacaoCredito através da comparação de seus atributos que definem a "identidade da classe" no contexto de mapeamento
     * ORM pelos frameworks JPA/Hibernate.
     * 
     * @param obj (Object) objeto que deseja comparar
     * @return (boolean): true se dois objetos forem iguais e false, caso contrário.
     */
    @Override
    public boolean equals(Object obj) {
        // A null argument is never equal; this check comes before getClass so the call on obj
        // cannot throw.
        if (obj == null) {
            return false;
        }
        // Requires exactly the same runtime class, so an instance of any subclass is never equal
        // to an instance of this class, even with matching keys.
        if (getClass() != obj.getClass()) {
            return false;
        }
        DividaFundadaOperacaoCredito other = (DividaFundadaOperacaoCredito) obj;
        // First compares the Short references; if they are the same object (including both null)
        // the year passes. Otherwise a null year on this side fails, and a non-null one is
        // compared by value.
        if (this.getAnoDemonstrativo() != other.getAnoDemonstrativo() && (this.getAnoDemonstrativo() == null || !this.getAnoDemonstrativo().equals(other.getAnoDemonstrativo()))) {
            return false;
        }
        // Null-safe: both null passes, one null fails, and otherwise the check delegates to
        // TipoOperacaoCredito.equals.
        if (this.getTipoOperacaoCredito() == null ? other.getTipoOperacaoCredito() != null : !this.getTipoOperacaoCredito().equals(other.getTipoOperacaoCredito())) {
            return false;
        }
        // Same null-safe pattern for the law number, compared as exact String content, so case and
        // padding spaces count.
        if (this.getNumeroLeiAutorizativa() == null ? other.getNumeroLeiAutorizativa() != null : !this.getNumeroLeiAutorizativa().equals(other.getNumeroLeiAutorizativa())) {
            return false;
        }
        // The id and every amount are ignored, so two unsaved rows with the same year, type and
        // law number are treated as the same object.
        return true;
    }
    
    @Override
    public String toString(){
    	// Produces "reference year - type description - law number"; a null year or law number
    	// prints as "null", while a null type throws NullPointerException.
    	return this.getAnoReferencia() + " - " + this.getTipoOperacaoCredito().getDescricao() + " - " + this.getNumeroLeiAutorizativa();
    }

	// obj must be a DividaFundadaOperacaoCredito or the cast throws ClassCastException. The three
	// parameters are bound from that entity, not from this one, and the type is bound as an entity
	// reference, which the persistence layer compares by its identifier. A key field left null is
	// bound as SQL null, which an equality test never matches, so the count is then zero.
	public Query getNamedQuery(Object obj, EntityManager em) {
		DividaFundadaOperacaoCredito entity = (DividaFundadaOperacaoCredito) obj;
		Query q = em.createNamedQuery("DividaFundadaOperacaoCredito.naoDeveExistir");
        q.setParameter("numeroLeiAutorizativa", entity.getNumeroLeiAutorizativa());
        q.setParameter("tipoOperacaoCredito", entity.getTipoOperacaoCredito());
        q.setParameter("anoDemonstrativo", entity.getAnoDemonstrativo());
        return q;
	}

}
