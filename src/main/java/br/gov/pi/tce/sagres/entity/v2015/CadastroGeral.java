/*
 * Maps the general registration data of one UnidadeGestora for a reference year and month to the
 * TCE.CadastroGeral table. This data covers denomination, address, CEP, UF, CNPJ, phone and
 * creation law. Bean validation limits lengths and formats and requires the year, month, UF and
 * managing unit. Every setter except the id setter stores the new value and then fires a property
 * change event through the changeSupport inherited from EntityTCE. Equality and hash code depend
 * only on the generated id.
 */
package br.gov.pi.tce.sagres.entity.v2015;

import java.io.Serializable;
import java.util.Date;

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
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.Range;

@Entity
@Table(name = "CadastroGeral", schema = "TCE")
public class CadastroGeral extends EntityTCE implements Serializable {
    private static final long serialVersionUID = 1L;
    
    /**
     * Assigned by the database identity column on insert, so new instances have a null id until
     * they are persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_CadastroGeral", nullable = false)
    private Integer idCadastroGeral;
    /**
     * Length treats null as valid, so this and the other optional text fields may be left empty.
     */
    @Length(max = 50, message = "O complemento deve ter no máximo 50 caracteres.")
    @Column(name = "de_Compl", length = 50)
    private String complemento;
    @Length(max = 60, message = "O endereço deve ter no máximo 60 caracteres.")
    @Column(name = "de_Endereco", length = 60)
    private String endereco;
    /**
     * Inclusive range: 2000 and 2020 pass, 1999 fails.
     */
    @Range(min = 2000, max = 2020, message = "O ano de referência informado é inválido.")
    @NotNull(message = "O ano de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_AnoReferencia", nullable = false)
    private Short anoReferencia;
    /**
     * Only the date part is stored because of TemporalType.DATE, so any time of day set on the
     * Date is lost once it is persisted.
     */
    @Column(name = "dt_LeiCriacao")
    @Temporal(TemporalType.DATE)
    private Date dataLeiCriacao;
    @Range(min = 1, max = 12, message = "O mês informado é inválido.")
    @NotNull(message = "O mês de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_MesReferencia", nullable = false)
    private Short mesReferencia;
    @Length(max = 30, message = "O bairro deve ter no máximo 30 caracteres.")
    @Column(name = "nm_Bairro", length = 30)
    private String bairro;
    @Length(max = 80, message = "A denominação deve ter no máximo 80 caracteres.")
    @Column(name = "no_Denominacao", length = 80)
    private String denominacao;
    /**
     * The pattern requires exactly eight digits, which is stricter than the maximum length.
     * "64000000" passes, while "64000-00" or a 7-digit value fails; null passes both checks.
     */
    @Length(max = 8, message = "O cep deve ter exatamente 8 dígitos.")
    @Pattern(regexp = "[0-9]{8}", message = "O cep deve conter 8 dígitos de 0 a 9 e não é permitido o uso de sinais.")
    @Column(name = "nu_CEP", length = 8)
    private String cep;
    @Length(max = 60, message = "O município deve ter no máximo 60 caracteres.")
    @Column(name = "no_Municipio", length = 60)
    private String municipio;
    /**
     * Required both by validation and by the non-nullable join column, so a missing UF is caught
     * before the insert.
     */
    @NotNull(message = "A UF é de preenchimento obrigatório.")
    @JoinColumn(name = "id_CodigoUF", referencedColumnName = "id_CodigoUF", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_CG_CODIGO_UF")
    private CodigoUF codigoUF;
    /**
     * Exactly 14 digits with no dots, slash or dash. For example, a punctuated 18-character CNPJ
     * fails both the pattern and the length check.
     */
    @Length(max = 14, message = "O CNPJ deve ter exatamente 14 dígitos.")
    @Pattern(regexp = "[0-9]{14}", message = "O CNPJ deve conter 14 dígitos de 0 a 9 e não é permitido o uso de sinais.")
    @Column(name = "nu_CNPJ", length = 14)
    private String cnpj;
    /**
     * Only the maximum length is checked and there is no digit pattern, so a one-character value
     * passes.
     */
    @Length(max = 2, message = "O DDD deve ter exatamente 2 dígitos.")
    @Column(name = "nu_DDD", length = 2)
    private String ddd;
    /**
     * Like the DDD, only the maximum of eight characters is checked.
     */
    @Length(max = 8, message = "O telefone deve ter exatamente 8 dígitos.")
    @Column(name = "nu_Fone", length = 8)
    private String telefone;
    @Length(max = 8, message = "O número da lei deve ter no máximo 8 dígitos.")
    @Column(name = "nu_LeiCriacao", length = 8)
    private String numeroLeiCriacao;
    /**
     * Nullable numeric code with no range constraint.
     */
    @Column(name = "tp_SituacaoEntidade")
    private Short tipoSituacaoEntidade;
    /**
     * Required by validation and by the non-nullable join column; loaded lazily, so reading it may
     * need an open persistence context.
     */
    @NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
    @JoinColumn(name = "id_UGestora", referencedColumnName = "id_UGestora", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_CG_UN_GESTORA")
    private UnidadeGestora unidadeGestora;


    public CadastroGeral() {
    }

    public CadastroGeral(Integer idCadastroGeral) {
        this.idCadastroGeral = idCadastroGeral;
    }

    /**
     * Sets the fields directly, so no change events fire during construction.
     */
    public CadastroGeral(Integer idCadastroGeral, Short dtAnoReferencia, Short dtMesReferencia) {
        this.idCadastroGeral = idCadastroGeral;
        this.anoReferencia = dtAnoReferencia;
        this.mesReferencia = dtMesReferencia;
    }
    
    //GET
    public Integer getIdCadastroGeral() {
        return idCadastroGeral;
    }

    public String getComplemento() {
        return complemento;
    }

    public String getEndereco() {
        return endereco;
    }

    public Short getAnoReferencia() {
        return anoReferencia;
    }

    public Date getDataLeiCriacao() {
        return dataLeiCriacao;
    }

    public Short getMesReferencia() {
        return mesReferencia;
    }

    public String getBairro() {
        return bairro;
    }

    public String getDenominacao() {
        return denominacao;
    }

    public String getCep() {
        return cep;
    }

    public String getCnpj() {
        return cnpj;
    }

    public String getDdd() {
        return ddd;
    }

    public CodigoUF getCodigoUF() {
        return codigoUF;
    }

    /**
     * Fires a "municipio" event carrying the previous and the new value.
     */
    public void setMunicipio(String municipio) {
        String oldMunicipio = this.municipio;
        this.municipio = municipio;
        changeSupport.firePropertyChange("municipio", oldMunicipio, municipio);
    }
    
    public String getTelefone() {
        return telefone;
    }

    public String getNumeroLeiCriacao() {
        return numeroLeiCriacao;
    }

    public Short getTipoSituacaoEntidade() {
        return tipoSituacaoEntidade;
    }

    public UnidadeGestora getUnidadeGestora() {
        return unidadeGestora;
    }

    //SET
    public void setIdCadastroGeral(Integer idCadastroGeral) {
        this.idCadastroGeral = idCadastroGeral;
    }

    /**
     * The old value is captured first so the event carries both the previous and the new value;
     * every later data setter follows the same order.
     */
    public void setComplemento(String newValue){
        String oldValue = complemento;
        this.complemento = newValue;
        changeSupport.firePropertyChange("complemento",oldValue, newValue);
    }

    public void setEndereco(String newValue){
        String oldValue = endereco;
        this.endereco = newValue;
        changeSupport.firePropertyChange("endereco",oldValue, newValue);
    }

    public void setAnoReferencia(Short newValue){
        Short oldValue = anoReferencia;
        this.anoReferencia = newValue;
        changeSupport.firePropertyChange("anoReferencia",oldValue, newValue);
    }

    public void setDataLeiCriacao(Date newValue){
        Date oldValue = dataLeiCriacao;
        this.dataLeiCriacao = newValue;
        changeSupport.firePropertyChange("dataLeiCriacao",oldValue, newValue);
    }

    public void setMesReferencia(Short newValue){
        Short oldValue = mesReferencia;
        this.mesReferencia = newValue;
        changeSupport.firePropertyChange("mesReferencia",oldValue, newValue);
    }

    public void setBairro(String newValue){
        String oldValue = bairro;
        this.bairro = newValue;
        changeSupport.firePropertyChange("bairro",oldValue, newValue);
    }

    public void setDenominacao(String newValue){
        String oldValue = denominacao;
        this.denominacao = newValue;
        changeSupport.firePropertyChange("denominacao",oldValue, newValue);
    }

    public void setCep(String newValue){
        String oldValue = cep;
        this.cep = newValue;
        changeSupport.firePropertyChange("cep",oldValue, newValue);
    }

    /**
     * Fires "codigoUF" with the previous and the new UF entity.
     */
    public void setCodigoUF(CodigoUF codigoUF) {
        CodigoUF oldCodigoUF = this.codigoUF;
        this.codigoUF = codigoUF;
        changeSupport.firePropertyChange("codigoUF", oldCodigoUF, codigoUF);
    }

    public String getMunicipio() {
        return municipio;
    }
    
    public void setCnpj(String newValue){
        String oldValue = cnpj;
        this.cnpj = newValue;
        changeSupport.firePropertyChange("cnpj",oldValue, newValue);
    }

    public void setDdd(String newValue){
        String oldValue = ddd;
        this.ddd = newValue;
        changeSupport.firePropertyChange("ddd",oldValue, newValue);
    }

    public void setTelefone(String newValue){
        String oldValue = telefone;
        this.telefone = newValue;
        changeSupport.firePropertyChange("telefone",oldValue, newValue);
    }

    public void setNumeroLeiCriacao(String newValue){
        String oldValue = numeroLeiCriacao;
        this.numeroLeiCriacao = newValue;
        changeSupport.firePropertyChange("numeroLeiCriacao",oldValue, newValue);
    }

    public void setTipoSituacaoEntidade(Short newValue){
        Short oldValue = tipoSituacaoEntidade;
        this.tipoSituacaoEntidade = newValue;
        changeSupport.firePropertyChange("tipoSituacaoEntidade",oldValue, newValue);
    }

    public void setUnidadeGestora(UnidadeGestora newValue){
        UnidadeGestora oldValue = unidadeGestora;
        this.unidadeGestora = newValue;
        changeSupport.firePropertyChange("unidadeGestora",oldValue, newValue);
    }

    @Override
    public int hashCode() {
        // Returns the id's hash, or 0 when the id is null, so all unsaved instances share one
        // hash.
        int hash = 0;
        hash += (getIdCadastroGeral() != null ? getIdCadastroGeral().hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // Instances without id are considered equal to each other
        if (!(object instanceof CadastroGeral)) {
            return false;
        }
        CadastroGeral other = (CadastroGeral) object;
        // If both ids are null the instances are equal. If this id is set, Integer.equals decides,
        // which returns false when the other id is null. A null argument already failed the
        // instanceof check.
        if ((this.getIdCadastroGeral() == null && other.getIdCadastroGeral() != null) || (this.getIdCadastroGeral() != null && !this.idCadastroGeral.equals(other.idCadastroGeral))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Returns the denomination as is, which may be null.
        return getDenominacao();
    }

}
