/*
 * Maps one record of remuneration paid to an elected agent onto the TCE.RemuneracaoAgenteEletivo
 * table, with Bean Validation rules on each field and @AtributoSimples or @MapeamentoDireto
 * annotations giving most fields an inicio/fim span and a field name. Month of competence, CPF and
 * remuneration type form a database unique key. getNamedQuery binds those same three values into
 * the count query declared on the class, so a caller can check for a matching row before saving.
 * Some setters report changes through the inherited changeSupport. equals and hashCode compare
 * mesReferencia, cpf and tipoRemuneracao instead of that key.
 */
package br.gov.pi.tce.sagres.entity.v2015;

import br.gov.pi.tce.sagres.importacao.AtributoSimples;
import br.gov.pi.tce.sagres.importacao.MapeamentoDireto;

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
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.Range;

/**
 * The named count query filters on exactly the three columns of the unique constraint, so a result
 * above zero means a row with this competence month, CPF and remuneration type is already stored
 * and inserting this entity would break the constraint.
 */
@Entity
@Table(name = "RemuneracaoAgenteEletivo", schema = "TCE", uniqueConstraints = {
	@UniqueConstraint(columnNames = {"dt_MesCompetencia", "nu_CPF", "id_TipoRemuneracao"})})
@NamedQueries(value = {
	@NamedQuery(name = "RemuneracaoAgenteEletivo.naoDeveExistir",
		query = "select count(*) from RemuneracaoAgentesEletivos obj "
				+ "where obj.mesCompetencia = :mesCompetencia "
				+ "and obj.cpf = :cpf "
				+ "and obj.tipoRemuneracao = :tipoRemuneracao")
})
public class RemuneracaoAgentesEletivos extends EntityTCE implements Serializable {
	
    private static final long serialVersionUID = 1L;
	
	// Filled by the database identity column on insert, so it stays null on a new instance until
	// the provider persists it; equals and hashCode ignore it, which keeps them stable across that
	// change.
	@Basic(optional = false)
	@GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id_RemuneracaoAgenteEletivo", nullable = false)
	@Id
	private Integer idRemuneracaoAgenteEletivo;
	
	// Validated to 2000–2020 inclusive. Unlike the fields below it, it has no @AtributoSimples
	// annotation, so it has no inicio/fim span of its own.
	@Range(min = 2000, max = 2020, message = "O ano de referência informado é inválido.")
    @NotNull(message = "O ano de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_AnoReferencia", nullable = false)
    private Short anoReferencia;	
	
	// The range accepts 13 as well as the twelve calendar months, and the same bound is repeated
	// for mesCompetencia.
	@Range(min = 1, max = 13, message = "O mês de referência informado é inválido.")
    @NotNull(message = "O mês de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_MesReferencia", nullable = false)
    private Short mesReferencia;
	
	// Part of the unique key and the first parameter of the named query. Its span 7–8 covers two
	// positions when counted inclusively, enough for a value up to 13.
	@Range(min = 1, max = 13, message = "O mês de competência informado é inválido.")
    @NotNull(message = "O mês de competência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_MesCompetencia", nullable = false)
	@AtributoSimples(inicio = 7 , fim = 8, nomeCampo = "Mês de competência")
    private Short mesCompetencia;
	
	// The span 9 to 19, counted inclusively, is 11 positions, matching the pattern's 11 digits
	// with no separators. A value with dots or dashes fails validation.
	@NotNull(message = "O CPF é de preenchimento obrigatório.")
	@Pattern(regexp = "[0-9]{11}", message = "O CPF deve conter 11 dígitos de 0 a 9 e não é permitido o uso de sinais.")
	@Basic(optional = false)
	@Column(name = "nu_CPF", length = 11, nullable = false)
	@AtributoSimples(inicio = 9, fim = 19, nomeCampo = "Cpf do Agente Político.")
	private String cpf;

	// @NotNull makes this required at validation time even though the join column is declared
	// nullable, so the schema alone does not enforce it. Because fetching is lazy, the reference
	// returned by the getter may be an uninitialised proxy. Its single position, 20, is matched
	// against TipoRemuneracao through the "numero" property as a String.
	@NotNull(message = "O tipo de remuneração é de preenchimento obrigatório.")
    @JoinColumn(name = "id_TipoRemuneracao", referencedColumnName = "id_TipoRemuneracao", nullable = true)
    @ManyToOne(fetch = FetchType.LAZY)
    @ForeignKey(name="FK_TP_REMUNERACAO")
    @MapeamentoDireto(classeAlvo = TipoRemuneracao.class, inicio = 20, fim = 20, 
			mapeamento = "numero", typeParametroMapeamento = String.class, nomeCampo = "Tipo de remuneração.")
    private TipoRemuneracao tipoRemuneracao;
	
	// The local column id_TipoNormaRemuneracao points at id_TipoNorma. Presence is enforced by
	// validation, not by the nullable join column, and the single position 21 maps onto TipoNorma
	// through its "numero" property.
	@NotNull(message = "A norma é de preenchimento obrigatório.")
    @JoinColumn(name = "id_TipoNormaRemuneracao", referencedColumnName = "id_TipoNorma", nullable = true)
    @ManyToOne(fetch = FetchType.LAZY)
    @ForeignKey(name="FK_TP_NORMA")
    @MapeamentoDireto(classeAlvo = TipoNorma.class, inicio = 21, fim = 21, 
			mapeamento = "numero", typeParametroMapeamento = String.class, nomeCampo = "Tipo de norma")
    private TipoNorma tipoNorma;
	
	// The span 22–25 is four positions, one four-digit year, and it uses the same 2000–2020
	// validation range as anoReferencia.
	@Range(min = 2000, max = 2020, message = "O ano da norma autorizativa informado é inválido.")
    @NotNull(message = "O ano da norma autorizativa é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "dt_anoNorma", nullable = false)
	@AtributoSimples(inicio = 22, fim = 25, nomeCampo = "Ano da norma autorizativa")
    private Short anoNormaAutorizativa;
	
	// Kept as a String of 1 to 9 characters, so leading zeros survive. The span 26–34 is exactly
	// nine positions.
	@NotNull(message = "O número da norma autorizativa é de preenchimento obrigatório.")
	@Length(min = 1, max = 9, message = "O número da norma deve ter no máximo 9 dígitos.")
    @Column(name = "nu_Norma", length = 9)
	@Basic(optional = false)
	@AtributoSimples(inicio = 26, fim = 34, nomeCampo = "Número da norma autorizativa")
    private String numeroNormaAutorizativa;
	
	// The span 35–94 is 60 positions, equal to both the @Length maximum and the column length.
	@NotNull(message = "O nome do agente político é de preenchimento obrigatório.")
    @Length(min = 1, max = 60, message = "O nome da empresa deve ter no máximo 60 caracteres.")
    @Column(name = "de_Nome", length = 60)
	@AtributoSimples(inicio = 35, fim = 94, nomeCampo = "Nome do agente político")
	private String nomeAgentePolitico;
	
	@NotNull(message = "O cargo é de preenchimento obrigatório.")
    @Length(min = 1, max = 60, message = "O cargo deve ter no máximo 60 caracteres.")
    @Column(name = "de_Cargo", length = 60)
	@AtributoSimples(inicio = 95, fim = 154, nomeCampo = "Cargo")
	private String cargo;
	
	// Precision 16 with scale 2 allows up to 14 integer digits and 2 decimals. The span 155–170 is
	// 16 positions wide.
	@NotNull(message = "A remuneração permitida é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "vl_RemuneracaoPermitida", precision = 16, scale = 2, nullable = false, length = 14)
	@AtributoSimples(inicio = 155, fim = 170, nomeCampo = "Remuneração Permitida")
    private BigDecimal remuneracaoPermitida;
	
	// Same storage and width rules as remuneracaoPermitida; its span 171–186 follows directly
	// after that field's span.
	@NotNull(message = "A remuneração percebida é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "vl_RemuneracaoPercebida", precision = 16, scale = 2, nullable = false, length = 14)
	@AtributoSimples(inicio = 171, fim = 186, nomeCampo = "Remuneração Percebida")
	private BigDecimal remuneracaoPercebida;
	
	// The span 187–336 is 150 positions, matching both the @Length maximum and the column length,
	// and it is the last span in the record.
	@NotNull(message = "O histórico é de preenchimento obrigatório.")
    @Length(min = 1, max = 150, message = "O historico deve ter no máximo 150 caracteres.")
    @Column(name = "de_Historico", length = 150)
	@AtributoSimples(inicio = 187, fim = 336, nomeCampo = "Historico")
	private String historico;

    /**
     * Obtem o idRemuneracaoAgenteEletivo de RemuneracaoAgentesEletivos.
     *
     * @return o idRemuneracaoAgenteEletivo deste RemuneracaoAgentesEletivos.
     */
    public Integer getIdRemuneracaoAgenteEletivo() {
        return idRemuneracaoAgenteEletivo;
    }

    /**
     * Modifica o idRemuneracaoAgenteEletivo de RemuneracaoAgentesEletivos.
     *
     * @param idRemuneracaoAgenteEletivo o novo idRemuneracaoAgenteEletivo de RemuneracaoAgentesEletivos
     */
    public void setIdRemuneracaoAgenteEletivo(Integer idRemuneracaoAgenteEletivo) {
        this.idRemuneracaoAgenteEletivo = idRemuneracaoAgenteEletivo;
    }

    /**
     * Obtém o anoReferencia. 
     * 
     * @return O anoReferencia.
     */
    public Short getAnoReferencia() {
        return anoReferencia;
    }

    /**
     * Modifica o anoReferencia. 
     *
     * @param novoAnoReferencia o novo anoReferencia.
     */
    public void setAnoReferencia(Short novoAnoReferencia) {
        // The old value is captured before the assignment so listeners registered on changeSupport
        // receive both the previous and the new value. Setters without this step, such as
        // setCargo, change the field silently.
        Short anoReferenciaAntigo = this.anoReferencia;
        this.anoReferencia = novoAnoReferencia;
        this.changeSupport.firePropertyChange("anoReferencia", anoReferenciaAntigo, novoAnoReferencia);
    }
	
	    /**
     * Obtém o mesCompetencia. 
     * 
     * @return O mesCompetencia.
     */
    public Short getMesCompetencia() {
        return mesCompetencia;
    }

    /**
     * Modifica o mesCompetencia. 
     *
     * @param novoMesCompetencia o novo mesCompetencia.
     */
    public void setMesCompetencia(Short novoMesCompetencia) {
        Short mesCompetenciaAntigo = this.mesCompetencia;
        this.mesCompetencia = novoMesCompetencia;
        // The property name string must match the field name exactly, or listeners watching
        // "mesCompetencia" will not be notified.
        this.changeSupport.firePropertyChange("mesCompetencia", mesCompetenciaAntigo, novoMesCompetencia);
    }
	
	/**
     * Obtém o mesReferencia. 
     * 
     * @return O mesReferencia.
     */
    public Short getMesReferencia() {
        return mesReferencia;
    }

    /**
     * Modifica o mesReferencia. 
     *
     * @param novoMesReferencia o novo mesReferencia.
     */
    public void setMesReferencia(Short novoMesReferencia) {
        Short mesReferenciaAntigo = this.mesReferencia;
        this.mesReferencia = novoMesReferencia;
        this.changeSupport.firePropertyChange("mesReferencia", mesReferenciaAntigo, novoMesReferencia);
    }
	
	/**
     * Obtém o cpf. 
     * 
     * @return O cpf.
     */
    public String getCpf() {
        return cpf;
    }

    /**
     * Modifica o cpf. 
     *
     * @param novoCpf o novo cpf.
     */
    public void setCpf(String novoCpf) {
        String cpfAntigo = this.cpf;
        this.cpf = novoCpf;
        this.changeSupport.firePropertyChange("cpf", cpfAntigo, novoCpf);
    }
	
	/**
     * Obtém o tipoRemuneracao. 
     * 
     * @return O tipoRemuneracao.
     */
    public TipoRemuneracao getTipoRemuneracao() {
        return tipoRemuneracao;
    }

    /**
     * Modifica o tipoRemuneracao. 
     *
     * @param tipoRemuneracao o novo tipoRemuneracao.
     */
    public void setTipoRemuneracao(TipoRemuneracao tipoRemuneracao) {
        // No change event is fired here, unlike setCpf, even though this value is part of both the
        // unique key and equals.
        this.tipoRemuneracao = tipoRemuneracao;
    }
	
	/**
     * Obtém o tipoNorma. 
     * 
     * @return O tipoNorma.
     */
    public TipoNorma getTipoNorma() {
        return tipoNorma;
    }

    /**
     * Modifica o tipoNorma. 
     *
     * @param tipoNorma o novo tipoNorma.
     */
    public void setTipoNorma(TipoNorma tipoNorma) {
        this.tipoNorma = tipoNorma;
    }
	
	/**
     * Obtém o anoNormaAutorizativa. 
     * 
     * @return O anoNormaAutorizativa.
     */
    public Short getAnoNormaAutorizativa() {
        return anoNormaAutorizativa;
    }

    /**
     * Modifica o anoNormaAutorizativa. 
     *
     * @param anoNormaAutorizativa o novo anoNormaAutorizativa.
     */
    public void setAnoNormaAutorizativa(Short anoNormaAutorizativa) {
        this.anoNormaAutorizativa = anoNormaAutorizativa;
    }
	
	/**
     * Obtém o numeroNormaAutorizativa. 
     * 
     * @return O numeroNormaAutorizativa.
     */
    public String getNumeroNormaAutorizativa() {
        return numeroNormaAutorizativa;
    }

    /**
     * Modifica o numeroNormaAutorizativa. 
     *
     * @param numeroNormaAutorizativa o novo numeroNormaAutorizativa.
     */
    public void setNumeroNormaAutorizativa(String numeroNormaAutorizativa) {
        this.numeroNormaAutorizativa = numeroNormaAutorizativa;
    }
	
	/**
     * Obtém o nomeAgentePolitico. 
     * 
     * @return O nomeAgentePolitico.
     */
    public String getNomeAgentePolitico() {
        return nomeAgentePolitico;
    }

    /**
     * Modifica o nomeAgentePolitico. 
     *
     * @param novoNomeAgentePolitico o novo nomeAgentePolitico.
     */
    public void setNomeAgentePolitico(String novoNomeAgentePolitico) {
        String nomeAgentePoliticoAntigo = this.nomeAgentePolitico;
        this.nomeAgentePolitico = novoNomeAgentePolitico;
        this.changeSupport.firePropertyChange("nomeAgentePolitico", nomeAgentePoliticoAntigo, novoNomeAgentePolitico);
    }
	
	/**
     * Obtém o cargo. 
     * 
     * @return O cargo.
     */
    public String getCargo() {
        return cargo;
    }

    /**
     * Modifica o cargo. 
     *
     * @param cargo o novo cargo.
     */
    public void setCargo(String cargo) {
        this.cargo = cargo;
    }
	
	/**
     * Obtém o remuneracaoPermitida. 
     * 
     * @return O remuneracaoPermitida.
     */
    public BigDecimal getRemuneracaoPermitida() {
        return remuneracaoPermitida;
    }

    /**
     * Modifica o remuneracaoPermitida. 
     *
     * @param remuneracaoPermitida o novo remuneracaoPermitida.
     */
    public void setRemuneracaoPermitida(BigDecimal remuneracaoPermitida) {
        this.remuneracaoPermitida = remuneracaoPermitida;
    }
	
	/**
     * Obtém a remuneracaoPercebida. 
     * 
     * @return A remuneracaoPercebida.
     */
    public BigDecimal getRemuneracaoPercebida() {
        return remuneracaoPercebida;
    }

    /**
     * Modifica a remuneracaoPercebida. 
     *
     * @param novoRemuneracaoPercebida a novo remuneracaoPercebida.
     */
    public void setRemuneracaoPercebida(BigDecimal novoRemuneracaoPercebida) {
        BigDecimal remuneracaoPercebidaAntigo = this.remuneracaoPercebida;
        this.remuneracaoPercebida = novoRemuneracaoPercebida;
        this.changeSupport.firePropertyChange("remuneracaoPercebida", remuneracaoPercebidaAntigo, novoRemuneracaoPercebida);
    }
	
	/**
     * Obtém o historico. 
     * 
     * @return o historico.
     */
    public String getHistorico() {
        return historico;
    }

    /**
     * Modifica o historico. 
     *
     * @param historico o novo historico.
     */
    public void setHistorico(String historico) {
        this.historico = historico;
    }

	// Hashes the same three fields that equals compares, so equal objects always produce equal
	// hashes; a null field contributes 0.
	@Override
    public int hashCode() {
        int hash = 7;
        // With the seed 7 and multiplier 43, an instance whose three fields are all null hashes to
        // 7 × 43 × 43 × 43 = 556549.
        hash = 43 * hash + (this.mesReferencia != null ? this.mesReferencia.hashCode() : 0);
        hash = 43 * hash + (this.cpf != null ? this.cpf.hashCode() : 0);
		// Delegates to TipoRemuneracao.hashCode, so the result depends on how that class hashes,
		// including when the value is a lazy proxy.
		hash = 43 * hash + (this.tipoRemuneracao != null ? this.tipoRemuneracao.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // instanceof rather than a getClass comparison lets subclass instances, such as provider
        // proxies, compare equal to plain instances.
        if (!(obj instanceof RemuneracaoAgentesEletivos)) {
            return false;
        }
        final RemuneracaoAgentesEletivos other = (RemuneracaoAgentesEletivos) obj;
        // The reference check passes first when both values are the same object or both are null.
        // Otherwise equals decides, which covers Short values outside the cached range that are
        // distinct objects with the same number.
        if (this.getMesReferencia() != other.getMesReferencia() && (this.getMesReferencia() == null || !this.getMesReferencia().equals(other.getMesReferencia()))) {
            return false;
        }
        // A null cpf equals only another null cpf; otherwise String.equals compares the
        // characters.
        if ((this.getCpf() == null) ? (other.getCpf() != null) : !this.getCpf().equals(other.getCpf())) {
            return false;
        }
        // Compares through the getter, so the result depends on TipoRemuneracao.equals. Note that
        // mesCompetencia, part of the unique key, plays no part in equality.
        if (this.getTipoRemuneracao() != other.getTipoRemuneracao() && (this.getTipoRemuneracao() == null || !this.getTipoRemuneracao().equals(other.getTipoRemuneracao()))) {
            return false;
        }
        return true;
    }    
	
	/**
     * Recupera a query nomeada que verifica a existência da entidade informada.
     *
     * @param obj a entidade para qual se deseja obter a query nomeada.
     * @param em o gerenciador de entidades.
     * @return a query nomeada para a entidade.    
     */
    public Query getNamedQuery(Object obj, EntityManager em) {
        // The cast throws ClassCastException if obj is not a RemuneracaoAgentesEletivos, so
        // callers must pass an instance of this class.
        RemuneracaoAgentesEletivos entity = (RemuneracaoAgentesEletivos) obj;
        // The query name must match the one declared in @NamedQuery on this class, or
        // createNamedQuery fails at runtime.
        Query q = em.createNamedQuery("RemuneracaoAgenteEletivo.naoDeveExistir");
        q.setParameter("mesCompetencia", entity.getMesCompetencia());
        q.setParameter("cpf", entity.getCpf());
		// The entity itself is bound, so the JPQL comparison obj.tipoRemuneracao =
		// :tipoRemuneracao is made by entity identity, not by any field value. The query is
		// returned unexecuted, and running it to read the count is left to the caller.
		q.setParameter("tipoRemuneracao", entity.getTipoRemuneracao());
        return q;
    }	
}
