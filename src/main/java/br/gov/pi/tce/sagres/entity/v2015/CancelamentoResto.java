/*
 * Maps one row of TCE.CancelamentoResto, linked to exactly one RestoInscrito, and describes how
 * its values are read from a fixed-width text row. The column ranges on the annotated fields give
 * each value's place in that row. The three transient key fields hold the values that point at the
 * parent RestoInscrito, and inicializaTransientes fills them back in from a parent that is already
 * linked. Identity in equals, hashCode and the duplicate-check query is the pair (restoInscrito,
 * numero), the same pair the table's unique constraint covers.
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
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;
import org.hibernate.validator.constraints.Range;

/**
 * The named query counts rows that match both parts of the unique key, so a count above zero means
 * saving this record would break the constraint.
 */
@Entity
@Table(name = "CancelamentoResto", schema = "TCE", uniqueConstraints = {
    @UniqueConstraint(columnNames = {"id_RestosInscritos", "nu_CancelResto"})})
@NamedQueries(
    @NamedQuery(name = "CancelamentoResto.naoDeveExistir", query = "select count(*) from CancelamentoResto obj where obj.restoInscrito = :restoInscrito and obj.numero = :numero")
)
public class CancelamentoResto extends EntityTCE implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_CancelamentoRestos", nullable = false)
    private Integer idCancelamentoRestos;
    // The bounds are inclusive: 2000 and 2020 pass, while 1999 or 2021 fail validation with the
    // given message.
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
    // No column range maps to this field, so the row alone never sets it, and @NotNull rejects the
    // record while it is null. Because fetching is lazy, the getter may return a proxy whose
    // fields load only on first access.
    @NotNull(message = "O resto inscrito é de preenchimento obrigatório.")
    @JoinColumn(name = "id_RestosInscritos", referencedColumnName = "id_RestosInscritos")
    @ManyToOne(fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_CR_RESTO_INSCRITO")
    @MapeamentoIndireto
    private RestoInscrito restoInscrito;
    
    // Not persisted. The ranges are 1-based and inclusive, as montaIdentificadorRegistro shows by
    // reading 7-10 with substring(6,10), so this value spans four characters.
    @Transient
    @AtributoChave(inicio = 7, fim = 10, mapeamento = "ano", classeAlvo = RestoInscrito.class, nomeCampo = "Ano do Empenho")
    private Short ano;
    
    @Transient
    @AtributoChave(inicio = 11, fim = 20, mapeamento = "unidadeOrcamentaria", classeAlvo = RestoInscrito.class, nomeCampo = "Unidade Orcamentaria do Empenho")
    private String unidadeOrcamentaria;
    
    // Not persisted. Columns 21-30 give ten characters, the same slice montaIdentificadorRegistro
    // reads with substring(20,30).
    @Transient
    @AtributoChave(inicio = 21, fim = 30, mapeamento = "numeroEmpenho", classeAlvo = RestoInscrito.class, nomeCampo = "Número do Empenho")
    private String numeroEmpenho;    
    
    // Columns 31-37 give exactly seven characters, which matches both @Length(max = 7) and the
    // column length of 7.
    @NotEmpty(message = "O número é de preenchimento obrigatório.")
    @Length(max = 7, message = "O número deve ter no máximo 7 caracteres.")
    @Basic(optional = false)
    @Column(name = "nu_CancelResto", nullable = false, length = 7)
    @AtributoSimples(inicio = 31, fim = 37, nomeCampo = "Número do cancelamento de resto.")
    private String numero;
    // Columns 38-45 span eight characters. The column keeps only the date part because of
    // TemporalType.DATE.
    @Column(name = "dt_CancelResto")
    @Temporal(TemporalType.DATE)
    @AtributoSimples(inicio = 38, fim = 45, nomeCampo = "Data do estorno")
    private Date data;
    // Columns 46-61 span sixteen characters. The database keeps at most 23 digits, with 2 of them
    // after the decimal point.
    @NotNull(message = "O valor deve ser informado.")
    @Column(name = "vl_CancelResto", precision = 23, scale = 2)
    @AtributoSimples(inicio = 46, fim = 61, nomeCampo = "Valor do estorno")
    @Somar
    private BigDecimal valor;
    // Columns 62-181 span 120 characters, the same as the @Length limit and the column length.
    // @NotEmpty rejects both null and "".
    @NotEmpty(message = "A descrição é um campo de preenchimento obrigatório.")
    @Length(max = 120, message = "A descrição deve ter no máximo 120 caracteres.")
    @Column(name = "de_CancelResto", length = 120)
    @AtributoSimples(inicio = 62, fim = 181, nomeCampo = "Motivo do estorno")
    private String descricao;

    public CancelamentoResto() {
    }

    public CancelamentoResto(Integer idCancelamentoRestos) {
        this.idCancelamentoRestos = idCancelamentoRestos;
    }

    // Leaves restoInscrito, valor and descricao null, so the record fails validation until they
    // are set.
    public CancelamentoResto(Integer idCancelamentoRestos, Short dtAnoReferencia, Short dtMesReferencia, String nuCancelResto) {
        this.idCancelamentoRestos = idCancelamentoRestos;
        this.anoReferencia = dtAnoReferencia;
        this.mesReferencia = dtMesReferencia;
        this.numero = nuCancelResto;
    }

    public Integer getIdCancelamentoRestos() {
        return idCancelamentoRestos;
    }

    public String getDescricao() {
        return descricao;
    }

    public Short getAnoReferencia() {
        return anoReferencia;
    }

    public Date getData() {
        return data;
    }

    public Short getMesReferencia() {
        return mesReferencia;
    }

    public String getNumero() {
        return numero;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public RestoInscrito getRestoInscrito() {
        return restoInscrito;
    }

    // Each setter of a persisted field passes the old value, the new value and the property name
    // to the inherited changeSupport.
    public void setIdCancelamentoRestos(Integer newValue) {
        Integer oldValue = this.idCancelamentoRestos;
        this.idCancelamentoRestos = newValue;
        changeSupport.firePropertyChange("idCancelamentoRestos", oldValue, newValue);
    }

    public void setDescricao(String newValue) {
        String oldValue = this.descricao;
        this.descricao = newValue;
        changeSupport.firePropertyChange("descricao", oldValue, newValue);
    }

    public void setAnoReferencia(Short newValue) {
        Short oldValue = this.anoReferencia;
        this.anoReferencia = newValue;
        changeSupport.firePropertyChange("anoReferencia", oldValue, newValue);
    }

    public void setData(Date newValue) {
        Date oldValue = this.data;
        this.data = newValue;
        changeSupport.firePropertyChange("data", oldValue, newValue);
    }

    public void setMesReferencia(Short newValue) {
        Short oldValue = this.mesReferencia;
        this.mesReferencia = newValue;
        changeSupport.firePropertyChange("mesReferencia", oldValue, newValue);
    }

    public void setNumero(String newValue) {
        String oldValue = this.numero;
        this.numero = newValue;
        changeSupport.firePropertyChange("numero", oldValue, newValue);
    }

    public void setValor(BigDecimal newValue) {
        BigDecimal oldValue = this.valor;
        this.valor = newValue;
        changeSupport.firePropertyChange("valor", oldValue, newValue);
    }

    public void setRestoInscrito(RestoInscrito newValue) {
        RestoInscrito oldValue = this.restoInscrito;
        this.restoInscrito = newValue;
        changeSupport.firePropertyChange("restoInscrito", oldValue, newValue);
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

    // The transient key setters only assign the value and report nothing to changeSupport.
    public void setNumeroEmpenho(String numeroEmpenho) {
        this.numeroEmpenho = numeroEmpenho;
    }

    public void setAno(Short ano) {
        this.ano = ano;
    }

    public void setUnidadeOrcamentaria(String unidadeOrcamentaria) {
        this.unidadeOrcamentaria = unidadeOrcamentaria;
    }
    
    // The getClass comparison means an instance is equal only to instances of exactly the same
    // runtime class.
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final CancelamentoResto other = (CancelamentoResto) obj;
        if ((this.numero == null) ? (other.numero != null) : !this.numero.equals(other.numero)) {
            return false;
        }
        // The test passes when both references are the same, including both null. Otherwise it
        // hands the comparison to RestoInscrito.equals.
        if (this.restoInscrito != other.restoInscrito && (this.restoInscrito == null || !this.restoInscrito.equals(other.restoInscrito))) {
            return false;
        }
        return true;
    }

    // Uses the same two fields as equals, so equal objects get equal hashes. With both fields
    // null, the result is 97 * (97 * 7) = 65863.
    @Override
    public int hashCode() {
        int hash = 7;
        hash = 97 * hash + (this.numero != null ? this.numero.hashCode() : 0);
        hash = 97 * hash + (this.restoInscrito != null ? this.restoInscrito.hashCode() : 0);
        return hash;
    }

    // Returns null when descricao has not been set.
    @Override
    public String toString() {
        return getDescricao();
    }

    // The obj argument must be a CancelamentoResto, or the cast throws ClassCastException. The
    // query binds the entity's restoInscrito and numero, so it counts rows that already hold the
    // same key pair.
    public Query getNamedQuery(Object obj, EntityManager em) {
        CancelamentoResto entity = (CancelamentoResto) obj;
        Query q = em.createNamedQuery("CancelamentoResto.naoDeveExistir");
        q.setParameter("restoInscrito", entity.getRestoInscrito());
        q.setParameter("numero", entity.getNumero());
        return q;
    }
    
    // Copies in the reverse direction of the key annotations, from the linked parent into the
    // transient fields. When restoInscrito is null, the three fields are left as they were.
    public void inicializaTransientes(){
        if (restoInscrito != null){
            numeroEmpenho = restoInscrito.getNumeroEmpenho();
            ano = restoInscrito.getAno();
            unidadeOrcamentaria = restoInscrito.getUnidadeOrcamentaria();
        }
    }

    // Builds a label for messages about a row. Any exception from the substrings, such as a row
    // shorter than 37 characters or a null row, falls back to "Linha do Arquivo [" + row + "]".
    public String montaIdentificadorRegistro(String row) {
        try {
            // For a row of at least 37 characters, this reads the empenho number from columns
            // 21-30, the year from 7-10 and the cancellation number from 31-37. A 25-character row
            // fails at substring(20,30) and takes the fallback.
            return " Id: " + "Número do empenho " + row.substring(20,30) + ", Ano " + row.substring(6,10) + ", Número do cancelamento " + row.substring(30,37);
        } catch(Exception ex){
            return "Linha do Arquivo [" + row + "]";
        }
    }
}
