/*
 * Maps one responsible technician record onto the TCE.Tecnico_Responsavel table. Bean Validation
 * limits guard each column, and import annotations give most fields a start and end position. Each
 * persistent setter saves the old value, assigns the new one, then passes both to the inherited
 * changeSupport; sigla and provedorSistema are set without that step. The UF relation is marked
 * for indirect mapping while the transient sigla carries the key annotation naming CodigoUF, and
 * inicializaTransientes copies the abbreviation back from a loaded codigoUF. Identity rests only
 * on the generated id, and getNamedQuery counts rows sharing a CPF.
 */
package br.gov.pi.tce.sagres.entity.v2015;

import br.gov.pi.tce.sagres.importacao.AtributoChave;
import br.gov.pi.tce.sagres.importacao.AtributoSimples;
import br.gov.pi.tce.sagres.importacao.MapeamentoDireto;
import br.gov.pi.tce.sagres.importacao.MapeamentoIndireto;

import java.io.Serializable;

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
import org.hibernate.validator.constraints.Email;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;
import org.hibernate.validator.constraints.Range;

/**
 * The unique constraint on nu_CPF allows at most one row per CPF, the same condition the
 * naoDeveExistir query counts.
 */
@Entity
@Table(name = "Tecnico_Responsavel", schema = "TCE", uniqueConstraints = {
        @UniqueConstraint(columnNames = { "nu_CPF" }) })
@NamedQueries({
        // Yields a count rather than entities; a result of zero means no row yet holds the given
        // CPF.
        @NamedQuery(name = "TecnicoResponsavel.naoDeveExistir", query = "select count(*) from TecnicoResponsavel obj where obj.cpf = :cpf") })

public class TecnicoResponsavel extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;

    // Filled by the database identity column, so it stays null until the entity is persisted;
    // equals and hashCode depend on it.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_TecnicoResponsavel", nullable = false)
    private Integer idTecnicoResponsavel;

    // Accepts reference years 2000 through 2020 inclusive; a year such as 2021 fails validation
    // with the message above.
    @Range(min = 2000, max = 2020, message = "O ano de referência informado é inválido.")
    @NotNull(message = "O ano de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_AnoReferencia", nullable = false)
    private Short anoReferencia;

    // Month runs from 1 to 12 and is validated apart from the year, so any month is accepted with
    // any valid year.
    @Range(min = 1, max = 12, message = "O mês informado é inválido.")
    @NotNull(message = "O mês de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_MesReferencia", nullable = false)
    private Short mesReferencia;

    // The import span 7 to 17 covers 11 positions when both ends count, the same as the column
    // length and the length check.
    @NotNull(message = "O CPF é de preenchimento obrigatório.")
    @Length(max = 11, message = "O CPF deve ter no máximo 11 dígitos.")
    @Column(name = "nu_CPF", length = 11)
    @AtributoSimples(inicio = 7, fim = 17, nomeCampo = "CPF")
    private String cpf;

    // Span 18 to 77 is 60 positions, matching the 60-character column; each following span starts
    // right after the previous one ends.
    @Length(max = 60, message = "O nome do técnico responsável deve ter no máximo 60 caracteres.")
    @Column(name = "no_TecnicoResp", length = 60)
    @AtributoSimples(inicio = 18, fim = 77, nomeCampo = "Nome do técnico responsável")
    private String nomeTecnicoResponsavel;

    @Length(max = 70, message = "O nome da empresa deve ter no máximo 70 caracteres.")
    @Column(name = "no_Empresa", length = 70)
    @AtributoSimples(inicio = 78, fim = 147, nomeCampo = "Nome da empresa")
    private String nomeEmpresa;

    @Length(max = 70, message = "O provedor de sistema deve ter no máximo 70 caracteres.")
    @Column(name = "pr_ProvedorSistema", length = 70)
    @AtributoSimples(inicio = 148, fim = 217, nomeCampo = "Provedor de sistema")
    private String provedorSistema;

    // Must be non-empty, shaped as an email address and at most 50 characters; it is one of the
    // columns declared not null.
    @Email(message = "O email informado é inválido.")
    @NotEmpty(message = "O email é de preenchimento obrigatório.")
    @Length(max = 50, message = "O email deve ter no máximo 50 caracteres.")
    @Basic(optional = false)
    @Column(name = "de_Email", nullable = false, length = 50)
    @AtributoSimples(inicio = 218, fim = 267, nomeCampo = "Provedor de sistema")
    private String email;

    @NotNull(message = "O endereço é de preenchimento obrigatório.")
    @Length(max = 50, message = "O endereço deve ter no máximo 50 caracteres.")
    @Column(name = "de_Endereco", length = 50)
    @AtributoSimples(inicio = 268, fim = 317, nomeCampo = "Endereço")
    private String endereco;

    // A Short holds up to 32767, while the four-position span 318 to 321 carries at most four
    // digits.
    @NotNull(message = "O número é de preenchimento obrigatório.")
    @Column(name = "nu_Endereco")
    @AtributoSimples(inicio = 318, fim = 321, nomeCampo = "Número")
    private Short numeroEndereco;

    @Length(max = 30, message = "O complemento deve ter no máximo 30 caracteres.")
    @Column(name = "de_Compl", length = 30, nullable = true)
    @AtributoSimples(inicio = 322, fim = 371, nomeCampo = "Complemento")
    private String complemento;

    @NotNull(message = "O bairro é de preenchimento obrigatório.")
    @Length(max = 30, message = "O bairro deve ter no máximo 30 caracteres.")
    @Column(name = "no_Bairro", length = 30)
    @AtributoSimples(inicio = 372, fim = 401, nomeCampo = "Bairro")
    private String bairro;

    @NotEmpty(message = "O município é de preenchimento obrigatório.")
    @Length(max = 60, message = "O município deve ter no máximo 60 caracteres.")
    @Basic(optional = false)
    @Column(name = "no_Municipio", nullable = false, length = 60)
    @AtributoSimples(inicio = 402, fim = 461, nomeCampo = "Município")
    private String municipio;

    // Required and loaded lazily; it has no position of its own, since the position that
    // identifies it belongs to sigla below.
    @NotNull(message = "A UF é de preenchimento obrigatório.")
    @JoinColumn(name = "id_CodigoUF", referencedColumnName = "id_CodigoUF", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_TRS_COD_UF")
    @MapeamentoIndireto
    private CodigoUF codigoUF;

    // Not persisted; its two-position span holds the UF abbreviation, and the annotation names
    // CodigoUF and its sigla attribute as the target.
    @Transient
    @AtributoChave(inicio = 462, fim = 463, mapeamento = "sigla", classeAlvo = CodigoUF.class, nomeCampo="Sigla da UF")
    private String sigla;

    @NotNull(message = "O CEP é de preenchimento obrigatório.")
    @Length(max = 8, message = "O CEP deve ter no máximo 8 caracteres.")
    @Column(name = "nu_Cep", length = 8)
    @AtributoSimples(inicio = 464, fim = 471, nomeCampo = "CEP")
    private String cep;

    @Length(max = 2, message = "O DDD deve ter no máximo 2 dígitos.")
    @Column(name = "nu_DDD", length = 2)
    @AtributoSimples(inicio = 472, fim = 473, nomeCampo = "DDD")
    private String ddd;

    @Length(max = 8, message = "O telefone deve ter no máximo 8 dígitos.")
    @Column(name = "nu_Fone", length = 8)
    @AtributoSimples(inicio = 474, fim = 481, nomeCampo = "Telefone")
    private String telefone;

    @Length(max = 8, message = "O celular deve ter no máximo 8 caracteres.")
    @Column(name = "nu_Celular", length = 8)
    @AtributoSimples(inicio = 482, fim = 489, nomeCampo = "Telefone")
    private String celular;

    @Length(max = 14, message = "O CNPJ deve ter no máximo 14 dígitos.")
    @Column(name = "nu_CNPJ", length = 14)
    @AtributoSimples(inicio = 490, fim = 503, nomeCampo = "Telefone")
    private String cnpj;

    @NotEmpty(message = "O CRC é de preenchimento obrigatório.")
    @Length(max = 10, message = "O CRC deve ter no máximo 10 caracteres.")
    @Basic(optional = false)
    @Column(name = "nu_CRC", nullable = false, length = 10)
    @AtributoSimples(inicio = 504, fim = 513, nomeCampo = "Telefone")
    private String crc;

    // The single position 514 is mapped to TipoTecnico through its idTipoTecnico attribute, with
    // String as the parameter type.
    @NotNull(message = "O Tipo Técnico é de preenchimento obrigatório.")
    @JoinColumn(name = "id_TipoTecnico", referencedColumnName = "id_TipoTecnico")
    @ManyToOne(fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_TRS_TIPO_TECNICO")
    @MapeamentoDireto(classeAlvo = TipoTecnico.class, inicio=514, fim=514, mapeamento = "idTipoTecnico", typeParametroMapeamento= String.class, nomeCampo="Código do tipo técnico.")
    private TipoTecnico tipoTecnico;

    // Required, yet no import annotation covers it, so it must be assigned through
    // setUnidadeGestora for validation to pass.
    @NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
    @JoinColumn(name = "id_UGestora", referencedColumnName = "id_UGestora", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_TRS_UN_GESTORA")
    private UnidadeGestora unidadeGestora;

    // JPA needs a no-argument constructor; every field starts null.
    public TecnicoResponsavel() {
    }

    // Sets only the id, which is all that equals and hashCode look at.
    public TecnicoResponsavel(Integer idTecnicoResponsavel) {
        this.idTecnicoResponsavel = idTecnicoResponsavel;
    }

    // Fills the id and the not-null columns that are not foreign keys; cpf, endereco,
    // numeroEndereco, bairro, cep, codigoUF, tipoTecnico and unidadeGestora are still @NotNull and
    // must be set before validation.
    public TecnicoResponsavel(Integer idTecnicoResponsavel, String deEmail, Short dtAnoReferencia, Short dtMesReferencia, String noMunicipio,
            String nuCRC) {
        this.idTecnicoResponsavel = idTecnicoResponsavel;
        this.email = deEmail;
        this.anoReferencia = dtAnoReferencia;
        this.mesReferencia = dtMesReferencia;
        this.municipio = noMunicipio;
        this.crc = nuCRC;
    }

    // Like each notifying setter below, it reads the old value first, assigns, then fires the
    // change under the property name.
    public void setIdTecnicoResponsavel(Integer newValue) {
        Integer oldIdTecnicoResponsavel = this.idTecnicoResponsavel;
        this.idTecnicoResponsavel = newValue;
        changeSupport.firePropertyChange("idTecnicoResponsavel", oldIdTecnicoResponsavel, newValue);
    }

    public void setComplemento(String newValue) {
        String oldValue = this.complemento;
        this.complemento = newValue;
        changeSupport.firePropertyChange("complemento", oldValue, newValue);
    }

    public void setEmail(String email) {
        String oldEmail = this.email;
        this.email = email;
        changeSupport.firePropertyChange("email", oldEmail, email);
    }

    public void setEndereco(String newValue) {
        String oldValue = this.endereco;
        this.endereco = newValue;
        changeSupport.firePropertyChange("endereco", oldValue, newValue);
    }

    public void setAnoReferencia(Short newValue) {
        Short oldValue = this.anoReferencia;
        this.anoReferencia = newValue;
        changeSupport.firePropertyChange("anoReferencia", oldValue, newValue);
    }

    public void setMesReferencia(Short mesReferencia) {
        Short oldMesReferencia = this.mesReferencia;
        this.mesReferencia = mesReferencia;
        changeSupport.firePropertyChange("mesReferencia", oldMesReferencia, mesReferencia);
    }

    public void setBairro(String newValue) {
        String oldValue = this.bairro;
        this.bairro = newValue;
        changeSupport.firePropertyChange("bairro", oldValue, newValue);
    }

    public void setNomeEmpresa(String nomeEmpresa) {
        String oldNomeEmpresa = this.nomeEmpresa;
        this.nomeEmpresa = nomeEmpresa;
        changeSupport.firePropertyChange("nomeEmpresa", oldNomeEmpresa, nomeEmpresa);
    }

    public void setMunicipio(String municipio) {
        String oldMunicipio = this.municipio;
        this.municipio = municipio;
        changeSupport.firePropertyChange("municipio", oldMunicipio, municipio);
    }

    public void setNomeTecnicoResponsavel(String nomeTecnicoResponsavel) {
        String oldNomeTecnicoResponsavel = this.nomeTecnicoResponsavel;
        this.nomeTecnicoResponsavel = nomeTecnicoResponsavel;
        changeSupport.firePropertyChange("nomeTecnicoResponsavel", oldNomeTecnicoResponsavel, nomeTecnicoResponsavel);
    }

    public void setCelular(String celular) {
        String oldCelular = this.celular;
        this.celular = celular;
        changeSupport.firePropertyChange("celular", oldCelular, celular);
    }

    public void setCep(String newValue) {
        String oldValue = this.cep;
        this.cep = newValue;
        changeSupport.firePropertyChange("cep", oldValue, newValue);
    }

    public void setCnpj(String newValue) {
        String oldValue = this.cnpj;
        this.cnpj = newValue;
        changeSupport.firePropertyChange("cnpj", oldValue, newValue);
    }

    public void setCpf(String cpf) {
        String oldCpf = this.cpf;
        this.cpf = cpf;
        changeSupport.firePropertyChange("cpf", oldCpf, cpf);
    }

    public void setCrc(String newValue) {
        String oldValue = this.crc;
        this.crc = newValue;
        changeSupport.firePropertyChange("crc", oldValue, newValue);
    }

    public void setDdd(String newValue) {
        String oldValue = this.ddd;
        this.ddd = newValue;
        changeSupport.firePropertyChange("ddd", oldValue, newValue);
    }

    public void setNumeroEndereco(Short newValue) {
        Short oldValue = this.numeroEndereco;
        this.numeroEndereco = newValue;
        changeSupport.firePropertyChange("numeroEndereco", oldValue, newValue);
    }

    public void setTelefone(String newValue) {
        String oldValue = this.telefone;
        this.telefone = newValue;
        changeSupport.firePropertyChange("telefone", oldValue, newValue);
    }

    public void setCodigoUF(CodigoUF newValue) {
        CodigoUF oldValue = codigoUF;
        this.codigoUF = newValue;
        changeSupport.firePropertyChange("codigoUF", oldValue, newValue);
    }

    public void setTipoTecnico(TipoTecnico newValue) {
        TipoTecnico oldValue = this.tipoTecnico;
        this.tipoTecnico = newValue;
        changeSupport.firePropertyChange("tipoTecnico", oldValue, newValue);
    }

    public void setUnidadeGestora(UnidadeGestora newValue) {
        UnidadeGestora oldValue = this.unidadeGestora;
        this.unidadeGestora = newValue;
        changeSupport.firePropertyChange("unidadeGestora", oldValue, newValue);
    }

    public Integer getIdTecnicoResponsavel() {
        return idTecnicoResponsavel;
    }

    public String getComplemento() {
        return complemento;
    }

    public String getEmail() {
        return email;
    }

    public String getEndereco() {
        return endereco;
    }

    public Short getAnoReferencia() {
        return anoReferencia;
    }

    public Short getMesReferencia() {
        return mesReferencia;
    }

    public String getBairro() {
        return bairro;
    }

    public String getNomeEmpresa() {
        return nomeEmpresa;
    }

    public String getMunicipio() {
        return municipio;
    }

    public String getNomeTecnicoResponsavel() {
        return nomeTecnicoResponsavel;
    }

    public String getCelular() {
        return celular;
    }

    public String getCep() {
        return cep;
    }

    public String getCnpj() {
        return cnpj;
    }

    public String getCpf() {
        return cpf;
    }

    public String getCrc() {
        return crc;
    }

    public String getDdd() {
        return ddd;
    }

    public Short getNumeroEndereco() {
        return numeroEndereco;
    }

    public String getTelefone() {
        return telefone;
    }

    public CodigoUF getCodigoUF() {
        return codigoUF;
    }

    public TipoTecnico getTipoTecnico() {
        return tipoTecnico;
    }

    public UnidadeGestora getUnidadeGestora() {
        return unidadeGestora;
    }

    public String getSigla() {
        return sigla;
    }

    // Sets only the transient abbreviation; unlike the persistent setters it fires no change
    // event.
    public void setSigla(String sigla) {
        this.sigla = sigla;
    }

    public String getProvedorSistema() {
        return provedorSistema;
    }

    // Assigns directly without a change event, although this field is persisted.
    public void setProvedorSistema(String provedorSistema) {
        this.provedorSistema = provedorSistema;
    }

    // Brings sigla in line with a loaded UF relation; when codigoUF is null, sigla keeps whatever
    // value it already had.
    public void inicializaTransientes() {
        if (codigoUF != null) {
            setSigla(codigoUF.getSigla());
        }
    }

    @Override
    public int hashCode() {
        // Uses only the id, so an unsaved entity hashes to 0 and its hash changes once the id is
        // generated.
        int hash = 0;
        hash += (getIdTecnicoResponsavel() != null ? getIdTecnicoResponsavel().hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // instanceof also rejects null, so no separate null check is needed.
        if (!(object instanceof TecnicoResponsavel)) {
            return false;
        }
        TecnicoResponsavel other = (TecnicoResponsavel) object;
        // Two entities with null ids compare equal; id 5 against id 5 is equal, id 5 against null
        // is not, and null against 5 is not.
        if ((this.getIdTecnicoResponsavel() == null && other.getIdTecnicoResponsavel() != null) || (this.getIdTecnicoResponsavel() != null && !this.idTecnicoResponsavel.equals(other.idTecnicoResponsavel))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prefers the technician's name; a null or empty name falls back to the company name,
        // which may itself be null.
        if (getNomeTecnicoResponsavel() != null && !getNomeTecnicoResponsavel().equals("")) {
            return getNomeTecnicoResponsavel();
        }
        return getNomeEmpresa();
    }

    // Expects obj to be a TecnicoResponsavel, since the cast throws ClassCastException otherwise,
    // and binds its CPF to the count query that the caller then executes.
    public Query getNamedQuery(Object obj, EntityManager em) {
        TecnicoResponsavel entity = (TecnicoResponsavel) obj;
        Query q = em.createNamedQuery("TecnicoResponsavel.naoDeveExistir");
        q.setParameter("cpf", entity.getCpf());
        return q;
    }
}
