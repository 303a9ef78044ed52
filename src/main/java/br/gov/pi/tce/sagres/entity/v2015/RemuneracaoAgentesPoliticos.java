/*
 * Maps one row of TCE.RemuneracaoAgentesPoliticos, which records for one month and one CPF the
 * permitted and the received pay of an agent, tied to a pay type and a norm type. The
 * AtributoSimples and AtributoChave annotations give each field an inclusive start and end
 * character position, so the fields describe a fixed-width text line. The two transient code
 * fields carry the type codes as text, and inicializaTransientes fills them from the loaded
 * relations. The same four-field key (month, CPF, pay type, norm type) drives the unique
 * constraint, the named count query, equals and hashCode.
 */
package br.gov.pi.tce.sagres.entity.v2015;

import br.gov.pi.tce.sagres.importacao.AtributoChave;
import br.gov.pi.tce.sagres.importacao.AtributoSimples;
import br.gov.pi.tce.sagres.importacao.MapeamentoIndireto;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;
import org.hibernate.validator.constraints.Range;

/**
 * The unique constraint's four columns are the same key that equals and hashCode compare, so
 * entities equal in memory are also duplicates in the table.
 */
@Entity
@Table(schema = "TCE", name = "RemuneracaoAgentesPoliticos", uniqueConstraints = {
    @UniqueConstraint(columnNames = {"dt_MesReferencia", "nu_CPF", "id_TipoRemuneracao", "id_TipoNorma"})})
@NamedQueries({
    // Counts rows that share all four key values with the given parameters; a result above zero
    // means persisting a new row with those values would break the unique constraint above.
    @NamedQuery(name = "RemuneracaoAgentesPoliticos.naoDeveExistir", query =
    "select count(*) from RemuneracaoAgentesPoliticos obj "
    + "where obj.mesReferencia = :mesReferencia "
    + "and obj.cpf = :cpf "
    + "and obj.tipoRemuneracao = :tipoRemuneracao "
    + "and obj.tipoNorma = :tipoNorma")
})
public class RemuneracaoAgentesPoliticos extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;

    // The database assigns the value on insert (IDENTITY), so it stays null on a new instance
    // until it is persisted.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_RemuneracaoAgentesPoliticos", nullable = false)
    private Integer idRemuneracaoAgentePolitico;

    // Positions 7 to 8 give two characters, enough for a month, and the range check accepts only 1
    // to 12.
    @Range(min = 1, max = 12, message = "O mês informado é inválido.")
    @NotNull(message = "O mês de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_MesReferencia", nullable = false)
    @AtributoSimples(inicio = 7, fim = 8, nomeCampo = "Cpf do Agente Político.")
    private Short mesReferencia;

    // Positions 9 to 19 give exactly 11 characters, and the pattern accepts only 11 digits, so a
    // CPF written with dots or a dash fails validation.
    @NotEmpty(message = "O CPF é de preenchimento obrigatório.")
    @Pattern(regexp = "[0-9]{11}", message = "O CPF deve conter 11 dígitos de 0 a 9 e não é permitido o uso de sinais.")
    @Basic(optional = false)
    @Column(name = "nu_CPF", nullable = false, length = 11)
    @AtributoSimples(inicio = 9, fim = 19, nomeCampo = "Cpf do Agente Político.")
    private String cpf;

    // The column is nullable even though it is part of the unique key; the line supplies only the
    // code held in numeroTipoRemuneracao.
    @JoinColumn(name = "id_TipoRemuneracao", referencedColumnName = "id_TipoRemuneracao", nullable = true)
    @ManyToOne(fetch = FetchType.LAZY)
    @MapeamentoIndireto
    @ForeignKey(name = "FK_RAP_TP_REMUNERACAO")    
    private TipoRemuneracao tipoRemuneracao;

    // Not persisted; one character at position 20, whose AtributoChave targets TipoRemuneracao
    // through its numero property.
    @Transient
    @AtributoChave(classeAlvo = TipoRemuneracao.class, inicio = 20, fim = 20, mapeamento = "numero", nomeCampo = "Código do tipo de remuneração")
    private String numeroTipoRemuneracao;

    @JoinColumn(name = "id_TipoNorma", referencedColumnName = "id_TipoNorma", nullable = true)
    @ManyToOne(fetch = FetchType.LAZY)
    @MapeamentoIndireto
    @ForeignKey(name = "FK_RAP_TP_NORMA")
    private TipoNorma tipoNorma;    

    // Not persisted; one character at position 21, resolved against TipoNorma through its numero
    // property.
    @Transient
    @AtributoChave(classeAlvo = TipoNorma.class, inicio = 21, fim = 21, mapeamento = "numero", nomeCampo = "Código do tipo de norma")
    private String numeroTipoNorma;

    // Positions 22 to 25 give four characters, matching a four-digit year, and only 2000 to 2020
    // inclusive passes validation.
    @Range(min = 2000, max = 2020, message = "O ano da norma autorizativa informado é inválido.")
    @NotNull(message = "O ano do demonstrativo.")
    @Basic(optional = false)
    @Column(name = "dt_anoNormaAutorizativa", nullable = false)
    @AtributoSimples(inicio = 22, fim = 25, nomeCampo = "Ano da norma autorizativa")
    private Short anoNormaAutorizativa;

    // Positions 26 to 34 give nine characters, the same limit as the column length and the Length
    // check.
    @Length(max = 9, message = "O número da norma deve ter no máximo " + 9 + " dígitos.")
    @Column(name = "nu_NormaAutorizacao", length = 9)
    @Basic(optional = false)
    @AtributoSimples(inicio = 26, fim = 34, nomeCampo = "Número da norma autorizativa")
    private String numeroNormaAutorizativa;

    // Positions 35 to 94 give 60 characters, matching the column length.
    @Length(max = 60, message = "O nome da empresa deve ter no máximo " + 60 + " caracteres.")
    @Column(name = "no_AgentePolitico", length = 60)
    @AtributoSimples(inicio = 35, fim = 94, nomeCampo = "Nome do agente político")
    private String nomeAgentePolitico;

    // Positions 95 to 154 give 60 characters, the same width as the column.
    @Length(max = 70, message = "O cargo deve ter no máximo " + 60 + " caracteres.")
    @Column(name = "Cargo", length = 60)
    @AtributoSimples(inicio = 95, fim = 154, nomeCampo = "Cargo")
    private String cargo;    
    
    // Positions 155 to 170 give 16 characters; precision 16 with scale 2 leaves at most 14 digits
    // before the decimal point.
    @NotNull(message = "A remuneração permitida é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "RemuneracaoPermitida", nullable = false, scale = 2, precision = 16)
    @AtributoSimples(inicio = 155, fim = 170, nomeCampo = "Remuneração Permitida")
    private BigDecimal remuneracaoPermitida;
    
    // Positions 171 to 186 give 16 characters, the same width and numeric shape as
    // remuneracaoPermitida.
    @NotNull(message = "A remuneração percebida é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "RemuneracaoPercebida", nullable = false, scale = 2, precision = 16)
    @AtributoSimples(inicio = 171, fim = 186, nomeCampo = "Remuneração Percebida")
    private BigDecimal remuneracaoPercebida;

    // Positions 187 to 336 give 150 characters; this is the last mapped field, so it ends the
    // layout.
    @Length(max = 150, message = "O historico deve ter no máximo " + 150 + " caracteres.")
    @Column(name = "Historico", length = 150)
    @AtributoSimples(inicio = 187, fim = 336, nomeCampo = "Historico")
    private String historico;

    public Integer getIdRemuneracaoAgentePolitico() {
        return idRemuneracaoAgentePolitico;
    }

    public void setIdRemuneracaoAgentePolitico(Integer idRemuneracaoAgentePolitico) {
        this.idRemuneracaoAgentePolitico = idRemuneracaoAgentePolitico;
    }

    public Short getMesReferencia() {
        return mesReferencia;
    }

    public void setMesReferencia(Short mesReferencia) {
        this.mesReferencia = mesReferencia;
    }

    public String getCpf() {
        return cpf;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    public TipoRemuneracao getTipoRemuneracao() {
        return tipoRemuneracao;
    }

    public void setTipoRemuneracao(TipoRemuneracao tipoRemuneracao) {
        this.tipoRemuneracao = tipoRemuneracao;
    }

    public TipoNorma getTipoNorma() {
        return tipoNorma;
    }

    public void setTipoNorma(TipoNorma tipoNorma) {
        this.tipoNorma = tipoNorma;
    }

    public Short getAnoNormaAutorizativa() {
        return anoNormaAutorizativa;
    }

    public void setAnoNormaAutorizativa(Short anoNormaAutorizativa) {
        this.anoNormaAutorizativa = anoNormaAutorizativa;
    }

    public String getNumeroNormaAutorizativa() {
        return numeroNormaAutorizativa;
    }

    public void setNumeroNormaAutorizativa(String numeroNormaAutorizativa) {
        this.numeroNormaAutorizativa = numeroNormaAutorizativa;
    }

    public String getNomeAgentePolitico() {
        return nomeAgentePolitico;
    }

    public void setNomeAgentePolitico(String nomeAgentePolitico) {
        this.nomeAgentePolitico = nomeAgentePolitico;
    }

    public String getCargo() {
        return cargo;
    }

    public void setCargo(String cargo) {
        this.cargo = cargo;
    }

    public BigDecimal getRemuneracaoPermitida() {
        return remuneracaoPermitida;
    }

    public void setRemuneracaoPermitida(BigDecimal remuneracaoPermitida) {
        this.remuneracaoPermitida = remuneracaoPermitida;
    }

    public BigDecimal getRemuneracaoPercebida() {
        return remuneracaoPercebida;
    }

    public void setRemuneracaoPercebida(BigDecimal remuneracaoPercebida) {
        this.remuneracaoPercebida = remuneracaoPercebida;
    }

    public String getHistorico() {
        return historico;
    }

    public void setHistorico(String historico) {
        this.historico = historico;
    }

    public String getNumeroTipoNorma() {
        return numeroTipoNorma;
    }

    public void setNumeroTipoNorma(String numeroTipoNorma) {
        this.numeroTipoNorma = numeroTipoNorma;
    }

    public String getNumeroTipoRemuneracao() {
        return numeroTipoRemuneracao;
    }

    public void setNumeroTipoRemuneracao(String numeroTipoRemuneracao) {
        this.numeroTipoRemuneracao = numeroTipoRemuneracao;
    }    
 
    @Override
    public int hashCode() {
        // Combines the same four key fields that equals compares, and a null field contributes 0.
        // The generated id is left out, so the hash does not change when persisting assigns one.
        int hash = 7;
        hash = 43 * hash + (this.mesReferencia != null ? this.mesReferencia.hashCode() : 0);
        hash = 43 * hash + (this.cpf != null ? this.cpf.hashCode() : 0);
        hash = 43 * hash + (this.tipoRemuneracao != null ? this.tipoRemuneracao.hashCode() : 0);
        hash = 43 * hash + (this.tipoNorma != null ? this.tipoNorma.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Requires the exact same runtime class, so an instance of any subclass is never equal to
        // an instance of this class.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final RemuneracaoAgentesPoliticos other = (RemuneracaoAgentesPoliticos) obj;
        // The != first compares Short references: when both are null or the same object, the check
        // is skipped. Otherwise equals decides, so two distinct Short objects both holding 3 still
        // count as equal.
        if (this.mesReferencia != other.mesReferencia && (this.mesReferencia == null || !this.mesReferencia.equals(other.mesReferencia))) {
            return false;
        }
        // Two null CPFs count as equal; a null against a non-null CPF does not.
        if ((this.cpf == null) ? (other.cpf != null) : !this.cpf.equals(other.cpf)) {
            return false;
        }
        // Relations are compared first by reference and then through their own equals, which this
        // class does not define.
        if (this.tipoRemuneracao != other.tipoRemuneracao && (this.tipoRemuneracao == null || !this.tipoRemuneracao.equals(other.tipoRemuneracao))) {
            return false;
        }
        if (this.tipoNorma != other.tipoNorma && (this.tipoNorma == null || !this.tipoNorma.equals(other.tipoNorma))) {
            return false;
        }
        return true;
    }
 
    @Override
    public void inicializaTransientes() {

        // Each relation is copied only when it is set, so a missing relation leaves its transient
        // code as it was rather than clearing it.
        if (this.tipoNorma != null) {
            this.setNumeroTipoNorma(tipoNorma.getNumero());
        }
 
        if (this.tipoRemuneracao != null) {
            this.setNumeroTipoRemuneracao(tipoRemuneracao.getNumero());
        }
    }    
}
