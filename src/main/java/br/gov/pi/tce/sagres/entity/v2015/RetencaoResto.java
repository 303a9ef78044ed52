/*
 * Persistent record of a retention amount withheld from a PagamentoResto for a reference month and
 * year, stored in TCE.RetencaoResto and unique per payment and TipoRetencao. Annotations from the
 * importacao package attach 1-based start/end positions and mapping paths to fields, so one
 * fixed-width line can fill the value and the retention type and locate the payment through four
 * transient key fields. inicializaTransientes runs the other way, copying those key values back
 * from the loaded payment and reversal into the transient fields. getNamedQuery builds the count
 * query used to detect a row that would break the unique pair. Setters of persistent fields report
 * changes through the inherited changeSupport.
 */
package br.gov.pi.tce.sagres.entity.v2015;

import br.gov.pi.tce.sagres.importacao.AtributoChave;
import br.gov.pi.tce.sagres.importacao.AtributoSimples;
import br.gov.pi.tce.sagres.importacao.MapeamentoDireto;
import br.gov.pi.tce.sagres.importacao.MapeamentoIndireto;
import br.gov.pi.tce.sagres.importacao.Somar;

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
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.Range;

/**
 *
 * RetencaoResto entity.
 */
@Entity
@Table(name = "RetencaoResto", schema = "TCE", uniqueConstraints = @UniqueConstraint(columnNames = {
		"id_PagamentosRestos", "id_TipoRetencao" }) )
@NamedQueries({
		// Counts rows with the same payment and retention type, the same pair as the table's
		// unique constraint, so any count above zero means inserting this record would violate it.
		@NamedQuery(name = "RetencaoResto.naoDeveExistir", query = "select count(*) from RetencaoResto obj "
				+ "where obj.pagamentoResto = :pagamentoResto "
				+ "and obj.tipoRetencao = :tipoRetencao")
})
public class RetencaoResto extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;

    // Fields
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_RetencaoRestos", nullable = false)
    private Integer idRetencaoRestos;

    // Bounds are inclusive: 2000 and 2020 pass, 2021 fails validation with this message.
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

    // No column range of its own; @MapeamentoIndireto pairs it with the four transient
    // @AtributoChave fields below, whose mapping paths name properties reached from
    // PagamentoResto.
    @NotNull(message = "O pagamento é de preenchimento obrigatório.")
    @JoinColumn(name = "id_PagamentosRestos", referencedColumnName = "id_PagamentosRestos")
    @ManyToOne(fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_RST_PAG_RESTO")
    @MapeamentoIndireto
    private PagamentoResto pagamentoResto;

    // Positions 7 to 10 span four characters; the value is matched against restoInscrito.ano of
    // the target PagamentoResto.
    @AtributoChave(inicio = 7, fim = 10, mapeamento = "restoInscrito.ano", classeAlvo = PagamentoResto.class, nomeCampo = "Ano do Empenho")
    @Transient
    private Short ano;

    @AtributoChave(inicio = 11, fim = 20, mapeamento = "restoInscrito.unidadeOrcamentaria", classeAlvo = PagamentoResto.class, nomeCampo = "Unidade Orcamentaria do Empenho")
    @Transient
    private String unidadeOrcamentaria;

    @AtributoChave(inicio = 21, fim = 30, mapeamento = "restoInscrito.numeroEmpenho", classeAlvo = PagamentoResto.class, nomeCampo = "Número do Empenho")
    @Transient
    private String numeroEmpenho;

    // Unlike the other three key fields, this path names a property of PagamentoResto itself
    // rather than one reached through restoInscrito.
    @AtributoChave(inicio = 31, fim = 37, mapeamento = "numeroParcela", classeAlvo = PagamentoResto.class, nomeCampo = "Número da parcela de pagamento")
    @Transient
    private String numeroParcela;

    // Scale 2 with precision 23 allows up to 21 digits before the decimal point; positions 38 to
    // 53 give a 16-character field.
    @NotNull(message = "O valor da retenção é de preenchimento obrigatório.")
    @Column(name = "vl_Retencao", precision = 23, scale = 2)
    @AtributoSimples(inicio = 38, fim = 53, nomeCampo = "Valor da retenção")
    @Somar
    private BigDecimal valorRetencao;

    // Optional, and no import annotation fills it, so only code that calls the setter links a
    // reversal.
    @JoinColumn(name = "id_PagamentoRestosEstorno", referencedColumnName = "id_PagamentoRestosEstorno")
    @ManyToOne(fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_RST_PAG_RESTO_ESTORNO")
    private PagamentoRestoEstorno pagamentoRestoEstorno;

    // Positions 54 to 55 are read as a Short and mapped onto the numero property of TipoRetencao;
    // the relation is also required by both validation and the schema.
    @NotNull(message = "O tipo da retenção é de preenchimento obrigatório.")
    @JoinColumn(name = "id_TipoRetencao", referencedColumnName = "id_TipoRetencao", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_RST_TIPO_RETENCAO")
    @MapeamentoDireto(classeAlvo = TipoRetencao.class, inicio = 54, fim = 55, mapeamento = "numero", typeParametroMapeamento = Short.class, nomeCampo = "Código do tipo de retenção")
    private TipoRetencao tipoRetencao;

    // The four reversal fields carry no import annotation; in this class they are filled only by
    // inicializaTransientes.
    @Transient
    private String numeroParcelaEstorno;

    @Transient
    private String numeroEmpenhoEstorno;

    @Transient
    private Short anoEstorno;

    // Integer, unlike the String unidadeOrcamentaria, because inicializaTransientes parses the
    // unit code into a number.
    @Transient
    private Integer unidadeOrcamentariaEstorno;

    // Validation and the column share the 11-character limit, so an over-long value fails
    // validation before reaching the database.
    @Length(max = 11, message = "O número da chave deve ter no máximo 11 caracteres.")
    @Column(name = "nu_chave", length = 11)
    private String numeroChave;

    // Constructors
    /**
     * default constructor
     */
    public RetencaoResto() {
    }

    /**
     * minimal constructor
     */
    public RetencaoResto(Integer idRetencaoRestos) {
        this.idRetencaoRestos = idRetencaoRestos;
    }

    // Assigns fields directly, so no property change event is fired and no validation runs.
    public RetencaoResto(Integer idRetencaoRestos, Short dtAnoReferencia,
            Short dtMesReferencia) {
        this.idRetencaoRestos = idRetencaoRestos;
        this.anoReferencia = dtAnoReferencia;
        this.mesReferencia = dtMesReferencia;
    }

    // Property accessors
    public Integer getIdRetencaoRestos() {
        return this.idRetencaoRestos;
    }

    public Short getAnoReferencia() {
        return this.anoReferencia;
    }

    public Short getMesReferencia() {
        return this.mesReferencia;
    }

    public String getNumeroChave() {
        return this.numeroChave;
    }

    public BigDecimal getValorRetencao() {
        return this.valorRetencao;
    }

    public PagamentoResto getPagamentoResto() {
        return this.pagamentoResto;
    }

    public PagamentoRestoEstorno getPagamentoRestoEstorno() {
        return this.pagamentoRestoEstorno;
    }

    public TipoRetencao getTipoRetencao() {
        return this.tipoRetencao;
    }

    public void setIdRetencaoRestos(Integer newValue) {
        this.idRetencaoRestos = newValue;
    }

    // Each persistent-field setter records the old value first so listeners on the inherited
    // changeSupport receive both old and new values; the id setter and the transient setters fire
    // nothing.
    public void setAnoReferencia(Short newValue) {
        Short oldValue = this.anoReferencia;
        this.anoReferencia = newValue;
        changeSupport.firePropertyChange("anoReferencia", oldValue, newValue);
    }

    public void setMesReferencia(Short newValue) {
        Short oldValue = this.mesReferencia;
        this.mesReferencia = newValue;
        changeSupport.firePropertyChange("mesReferencia", oldValue, newValue);
    }

    public void setNumeroChave(String newValue) {
        String oldValue = this.numeroChave;
        this.numeroChave = newValue;
        changeSupport.firePropertyChange("numeroChave", oldValue, newValue);
    }

    public void setValorRetencao(BigDecimal newValue) {
        BigDecimal oldValue = this.valorRetencao;
        this.valorRetencao = newValue;
        changeSupport.firePropertyChange("valorRetencao", oldValue, newValue);
    }

    public void setPagamentoResto(PagamentoResto newValue) {
        PagamentoResto oldValue = this.pagamentoResto;
        this.pagamentoResto = newValue;
        changeSupport.firePropertyChange("pagamentoResto", oldValue, newValue);
    }

    public void setPagamentoRestoEstorno(PagamentoRestoEstorno newValue) {
        PagamentoRestoEstorno oldValue = this.pagamentoRestoEstorno;
        this.pagamentoRestoEstorno = newValue;
        changeSupport.firePropertyChange("pagamentoRestoEstorno", oldValue,
                newValue);
    }

    public void setTipoRetencao(TipoRetencao newValue) {
        TipoRetencao oldValue = this.tipoRetencao;
        this.tipoRetencao = newValue;
        changeSupport.firePropertyChange("tipoRetencao", oldValue, newValue);
    }

    public String getNumeroParcela() {
        return numeroParcela;
    }

    public String getNumeroEmpenho() {
        return numeroEmpenho;
    }

    public Short getAno() {
        return ano;
    }

    public String getUnidadeOrcamentaria() {
        return unidadeOrcamentaria;
    }

    public void setNumeroParcela(String numeroParcela) {
        this.numeroParcela = numeroParcela;
    }

    public void setNumeroEmpenho(String numeroEmpenho) {
        this.numeroEmpenho = numeroEmpenho;
    }

    public void setAno(Short ano) {
        this.ano = ano;
    }

    public void setUnidadeOrcamentaria(String unidadeOrcamentaria) {
        this.unidadeOrcamentaria = unidadeOrcamentaria;
    }

    public String getNumeroParcelaEstorno() {
        return numeroParcelaEstorno;
    }

    public void setNumeroParcelaEstorno(String numeroParcelaEstorno) {
        this.numeroParcelaEstorno = numeroParcelaEstorno;
    }

    public String getNumeroEmpenhoEstorno() {
        return numeroEmpenhoEstorno;
    }

    public void setNumeroEmpenhoEstorno(String numeroEmpenhoEstorno) {
        this.numeroEmpenhoEstorno = numeroEmpenhoEstorno;
    }

    public Short getAnoEstorno() {
        return anoEstorno;
    }

    public void setAnoEstorno(Short anoEstorno) {
        this.anoEstorno = anoEstorno;
    }

    public Integer getUnidadeOrcamentariaEstorno() {
        return unidadeOrcamentariaEstorno;
    }

    public void setUnidadeOrcamentariaEstorno(Integer unidadeOrcamentariaEstorno) {
        this.unidadeOrcamentariaEstorno = unidadeOrcamentariaEstorno;
    }

    @Override
	public boolean equals(Object obj) {
        // Identity rests on the generated id only: while either id is null the result is false,
        // even when an unsaved object is compared with itself.
        if (obj == null) {
			return false;
		}
        if (getClass() != obj.getClass()) {
			return false;
		}
        final RetencaoResto other = (RetencaoResto) obj;
        if (this.getIdRetencaoRestos() != null
        		&& other.getIdRetencaoRestos() != null) {
            return this.getIdRetencaoRestos().equals(
            		other.getIdRetencaoRestos());
        } else {
			return false;
		}
    }

    @Override
	public int hashCode() {
        // Mixes the payment and retention type, the unique pair, not the id; with both null it
        // gives 47*5 = 235, then 47*235 = 11045.
        int hash = 5;
        hash = 47 * hash
                + (this.pagamentoResto != null ? this.pagamentoResto.hashCode()
                        : 0);
        hash = 47 * hash
                + (this.tipoRetencao != null ? this.tipoRetencao.hashCode() : 0);
        return hash;
    }

    @Override
	public String toString() {
        // Throws NullPointerException when pagamentoResto or its restoInscrito is null; both are
        // lazy, so a detached entity may fail here too.
        return "No. Empenho: "
                + this.getPagamentoResto().getRestoInscrito().getNumeroEmpenho()
                + " No. Parcela: " + this.getPagamentoResto().getNumeroParcela();
    }

	// Binds the payment and type of the argument, not of this instance; a non-RetencaoResto
	// argument throws ClassCastException, and the caller executes the returned query.
	public Query getNamedQuery(Object obj, EntityManager em) {
        RetencaoResto entity = (RetencaoResto) obj;
        Query q = em.createNamedQuery("RetencaoResto.naoDeveExistir");
        q.setParameter("pagamentoResto", entity.getPagamentoResto());
        q.setParameter("tipoRetencao", entity.getTipoRetencao());
        return q;
    }

	// The two blocks are independent: a null association leaves its transient fields unchanged,
	// and each block assumes restoInscrito is present.
	public void inicializaTransientes() {
        if (this.pagamentoResto != null) {
            this.numeroParcela = this.pagamentoResto.getNumeroParcela();
            this.numeroEmpenho = this.pagamentoResto.getRestoInscrito()
                    .getNumeroEmpenho();
            this.ano = this.pagamentoResto.getRestoInscrito().getAno();
            this.unidadeOrcamentaria = this.pagamentoResto.getRestoInscrito()
                    .getUnidadeOrcamentaria();
        }

        if(this.pagamentoRestoEstorno != null){
            this.setNumeroParcelaEstorno(this.pagamentoRestoEstorno.getNumeroEstorno());
            this.setNumeroEmpenhoEstorno(this.pagamentoRestoEstorno.getRestoInscrito().getNumeroEmpenho());
            this.setAnoEstorno(this.pagamentoRestoEstorno.getRestoInscrito().getAno());
            // parseInt throws NumberFormatException for a null or non-numeric unit code and drops
            // leading zeros, e.g. "0000000123" becomes 123.
            this.setUnidadeOrcamentariaEstorno(Integer.parseInt(this.pagamentoRestoEstorno.getRestoInscrito().getUnidadeOrcamentaria()));
        }
    }

    /**
     * Método para montar a mensagem de identificação do registro.
     *
     * @param row Linha do arquivo.
     * @return Identificação do registro ou a linha do arquivo se não
     * conseguir.
     */
    public String montaIdentificadorRegistro(String row) {
        // Any exception, such as a null row or a row shorter than 34 characters, falls back to the
        // raw line; a null row yields "Linha do Arquivo [null]".
        try {
            StringBuilder sbRow = new StringBuilder();
            // substring(10, 20) takes 0-based indices 10 to 19, the same ten characters as
            // positions 11 to 20 declared for unidadeOrcamentaria.
            sbRow.append(" Código da Unidade Orçamentária ").append(
                    row.substring(10, 20));
            sbRow.append(", Número do Empenho de Origem ").append(
                    row.substring(20, 27));
            sbRow.append(", Número da parcela do pagamento ").append(
                    row.substring(27, 34));
            return sbRow.toString();
        } catch (Exception ex) {
            return "Linha do Arquivo [" + row + "]";
        }
    }

}
