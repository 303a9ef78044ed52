/*
 * Defines a JPA entity for one account in a per-year list of ledger accounts, stored in table
 * TCE.ElencoConta, where each pair of account number and year is unique. The import annotations on
 * the fields give each value's 1-based, inclusive character span in a fixed-width record. For
 * example, positions 11 to 30 hold the account number, the same span that
 * montaIdentificadorRegistro cuts with substring(10, 30). References to other entities name the
 * target class and the attribute used to find it, and the parent account arrives as a number in a
 * non-persisted field that inicializaTransientes refills from the loaded parent. Most setters
 * report changes through the changeSupport inherited from EntityTCE, and getNamedQuery binds a
 * count of rows sharing a candidate's number and year.
 */
package br.gov.pi.tce.sagres.entity.v2015;

import br.gov.pi.tce.sagres.importacao.AtributoChave;
import br.gov.pi.tce.sagres.importacao.AtributoSimples;
import br.gov.pi.tce.sagres.importacao.MapeamentoDireto;
import br.gov.pi.tce.sagres.importacao.MapeamentoIndireto;

import java.io.Serializable;
import java.util.List;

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
import javax.persistence.OneToMany;
import javax.persistence.Query;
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
 * The unique constraint, the named query and equals all rest on account number plus year, so the
 * same number in two different years gives two distinct accounts.
 */
@Entity
@Table(name = "ElencoConta", schema = "TCE", 
        uniqueConstraints={@UniqueConstraint(columnNames={"nu_ContaContabil","dt_Ano"})})
@NamedQueries(value = {@NamedQuery(
        name = "ElencoConta.naoDeveExistir", query = "select count(*) from ElencoConta obj where obj.numeroContaContabil = :numeroContaContabil and obj.ano = :ano")})
public class ElencoConta extends EntityTCE implements Serializable{

    private static final long serialVersionUID = 1L;
    
    // A fixed account number offered as a public constant; static fields are not persisted by JPA,
    // so the annotation has no effect on storage.
    @Transient
    public static final String CONTA_CONTABIL_PADRAO = "11101001000000";
    // Surrogate key filled by the database identity column on insert; it stays null until the
    // entity is persisted, and equals and hashCode ignore it.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_ElencoContas", nullable = false)
    private Integer idElencoContas;
    // Reference year and month carry no record position, so the import annotations do not fill
    // them; validation bounds the year to 2000–2020 and the month to 1–12.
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
    // Year the account was created, read from positions 7 to 10, four characters; together with
    // the account number it forms both the unique key and the equality key.
    @Range(min = 2000, max = 2020, message = "O ano informado é inválido.")
    @NotNull(message = "O ano é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "dt_Ano", nullable = false)
    @AtributoSimples(inicio = 7, fim = 10, nomeCampo = "Ano da criação da conta")
    private Short ano;
    // Up to 20 digits from positions 11 to 30; the pattern alone would accept an empty string, but
    // NotEmpty rejects it, so at least one digit is required.
    @NotEmpty(message = "O número da conta contábil é de preenchimento obrigatório.")
    @Pattern(regexp = "([0-9]{0,20})", message = "O número da conta contábil deve ser composto apenas por números sem uso de sinais.")
    @Basic(optional = false)
    @Column(name = "nu_ContaContabil", nullable = true, length = 20)
    @AtributoSimples(inicio = 11, fim = 30, nomeCampo = "Código da Conta Contábil")
    private String numeroContaContabil;
    // Positions 31 to 110 are exactly 80 characters, matching the column length and the Length
    // limit; keep the span, the column and the validation limit in step when changing any of them.
    @NotEmpty(message = "A descrição da conta é de preenchimento obrigatório.")
    @Length(max = 80, message = "A descrição da conta deve ter no máximo 80 caracteres.")
    @Basic(optional = false)
    @Column(name = "de_ContaContabil", nullable = false, length = 80)
    @AtributoSimples(inicio = 31, fim = 110, nomeCampo = "Título da Conta Contábil")
    private String descricaoConta;
    // Positions 111 to 118 give exactly the 8 characters allowed for the reduced account code.
    @NotEmpty(message = "O número da conta reduzida é de preenchimento obrigatório.")
    @Length(max = 8, message = "O número da conta reduzida deve ter no máximo 8 caracteres.")
    @Basic(optional = false)
    @Column(name = "nu_ContaReduzida", nullable = false, length = 8)
    @AtributoSimples(inicio = 111, fim = 118, nomeCampo = "Código da Conta Reduzida")
    private String contaReduzida;
    // Positions 119 to 238 span 120 characters, the same as the column and validation limit for
    // the function text.
    @NotEmpty(message = "A descrição da função é de preenchimento obrigatório.")
    @Length(max = 120, message = "A descrição da função deve ter no máximo 120 caracteres.")
    @Basic(optional = false)
    @Column(name = "de_Funcao", nullable = false, length = 120)
    @AtributoSimples(inicio = 119, fim = 238, nomeCampo = "Função da Conta")
    private String descricaoFuncao;
    // A single character at position 239; Range on this String accepts only the numeric values 0,
    // 1 or 2, and setStatusSaldo keeps just the first character of whatever it receives.
    @NotNull(message = "Informe a natureza do saldo da conta.")
    @Range( min = 0 , max = 2, message = "O valor da natureza do saldo deve ser no mínimo 0, e no máximo 2.")
    @Basic(optional = false)
    @Column(name = "st_Saldo", nullable = false, length = 1)
    @AtributoSimples(inicio = 239, fim = 239, nomeCampo = "Natureza do Saldo")
    private String statusSaldo;
    // Optional text of up to 200 characters from positions 240 to 439; unlike the other
    // descriptions it has no NotEmpty check and may be null.
    @Length(max = 200, message = "A descrição do funcionamento deve ter no máximo 200 caracteres.")
    @Column(name = "de_Funcionamento", length = 200)
    @AtributoSimples(inicio = 240, fim = 439, nomeCampo = "Descrição do funcionamento da conta.")
    private String descricaoFuncionamento;
    // Read from position 440 alone into a one-character column; validation rejects a null value.
    @NotNull(message = "A situação da conta é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "st_Escriturada", nullable = false, length = 1)
    @AtributoSimples(inicio = 440, fim = 440, nomeCampo = "Se é escriturada")
    private Boolean statusEscriturada;

    // The annotation ties position 441 to TipoSistemaContabil through its numero attribute typed
    // as Short; the field itself holds the referenced entity, loaded lazily.
    @NotNull(message = "O tipo de sistema contábil é de preenchimento obrigatório.")
    @JoinColumn(name = "id_TipoSistemaContabil", referencedColumnName = "id_TipoSistemaContabil", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_ELC_SISTEMA_CONTABIL")
    @MapeamentoDireto(inicio = 441, fim = 441,  mapeamento = "numero", typeParametroMapeamento = Short.class, classeAlvo = TipoSistemaContabil.class, nomeCampo = "Tipo sistema contábil")
    private TipoSistemaContabil tipoSistemaContabil;    

    // Same kind of reference as the accounting-system type, from position 442, but here the numero
    // attribute is matched as a String rather than a Short.
    @NotNull(message = "O tipo da conta é de preenchimento obrigatório.")
    @JoinColumn(name = "id_TipoConta", referencedColumnName = "id_TipoConta", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_ELC_TIPO_CONTA")
    @MapeamentoDireto(inicio = 442, fim = 442, classeAlvo = TipoConta.class, mapeamento = "numero", typeParametroMapeamento = String.class, nomeCampo = "Número do tipo de conta.")
    private TipoConta tipoConta;
    
    // Parent account in a self-referencing hierarchy; it is optional, so top-level accounts have
    // none, and the children of an account are listed in elencoContaList.
    @JoinColumn(name = "id_ElencoContas_Pai", referencedColumnName = "id_ElencoContas")
    @ManyToOne(fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_ELC_ELENCO_CONTA")
    @MapeamentoIndireto(geraIncosistencia = false)
    private ElencoConta elencoContaPai;
    
    // Not persisted: carries the parent's account number from positions 443 to 462, the same
    // 20-character width as numeroContaContabil; the annotation names ElencoConta and its
    // numeroContaContabil attribute as the target of that key.
    @Transient
    @AtributoChave(inicio = 443, fim = 462, classeAlvo = ElencoConta.class, mapeamento = "numeroContaContabil", nomeCampo = "Conta Superior")
    private String numeroContaContabilPai;
    
    // Has no record position, so the managing unit has to be set on the entity before validation,
    // which rejects null.
    @NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
    @JoinColumn(name = "id_UGestora", referencedColumnName = "id_UGestora", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_ELC_UN_GESTORA")
    private UnidadeGestora unidadeGestora;
    
    // Two characters at positions 463 and 464 give the level; the column allows null, but
    // validation does not.
    @NotNull(message = "O nível da conta é de preenchimento obrigatório.")
    @Column(name = "nu_nivel")
    @AtributoSimples(inicio = 463, fim = 464, nomeCampo = "Nível da conta contábil.")
    private Short nivel;
    
    // Two characters at positions 465 and 466 reference TipoContaCorrente by its numero attribute
    // typed as Short.
    @NotNull(message = "Tipo Conta Corrente deve ser informada.")
    @JoinColumn(name = "id_TipoContaCorrente", referencedColumnName = "id_TipoContaCorrente", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_TP_CONTA_CORRENTE")
    @MapeamentoDireto(inicio = 465, fim = 466, classeAlvo = TipoContaCorrente.class, mapeamento = "numero", typeParametroMapeamento = Short.class, nomeCampo = "Tipo Conta Corrente")
    private TipoContaCorrente tipoContaCorrente;
    
    // Inverse sides of associations owned by other entities through their elencoConta field;
    // changes to these lists are not written from this side.
    @OneToMany(mappedBy = "elencoConta")
    private List<RelacionamentoReceitaExtra> relacionamentoReceitaExtraList;
    
    @OneToMany(mappedBy = "elencoConta")
    private List<RelacionamentoDespesaExtra> relacionamentoDespesaExtraList;
    
    @OneToMany(mappedBy = "elencoConta")
    private List<CadastroConta> cadastroContaList;
    
    // Children whose elencoContaPai points to this account, the inverse of elencoContaPai.
    @OneToMany(mappedBy = "elencoContaPai")
    private List<ElencoConta> elencoContaList;

    @OneToMany(mappedBy = "elencoConta")
    private List<RelacionamentoReceitaOrcamentaria> relacionamentoReceitaOrcamentariaList;
    
    // Optional PlanoConta link, the only association here loaded eagerly, so it is fetched
    // whenever an ElencoConta is loaded.
    @JoinColumn(name = "id_PlanoConta", referencedColumnName = "id_PlanoConta", nullable = true)
    @ManyToOne(optional = true, fetch = FetchType.EAGER )
    @ForeignKey(name = "FK_ElencoConta_PlanoConta")
    private PlanoConta planoConta;

    // No-argument constructor required by JPA; every field starts null.
    public ElencoConta(){

    }

    // Sets only the identifier; every other field stays null, so such an instance fails validation
    // until filled.
    public ElencoConta(Integer idElencoContas){
        this.idElencoContas = idElencoContas;
    }

    // Assigns ten column values directly, without firing property changes and without the
    // first-character cut of setStatusSaldo; associations, nivel and descricaoFuncionamento stay
    // null. The three Short arguments come in the order ano, anoReferencia, mesReferencia, which
    // is easy to misorder.
    public ElencoConta(Integer idElencoContas, String deContaContabil, String deFuncao, Short dtAno, Short dtAnoReferencia, Short dtMesReferencia, String nuContaContabil, String nuContaReduzida, Boolean stEscriturada, String stSaldo){
        this.idElencoContas = idElencoContas;
        this.descricaoConta = deContaContabil;
        this.descricaoFuncao = deFuncao;
        this.ano = dtAno;
        this.anoReferencia = dtAnoReferencia;
        this.mesReferencia = dtMesReferencia;
        this.numeroContaContabil = nuContaContabil;
        this.contaReduzida = nuContaReduzida;
        this.statusEscriturada = stEscriturada;
        this.statusSaldo = stSaldo;
    }

    // Unlike most setters it fires no property change, and neither do the list setters or
    // setNumeroContaContabilPai.
    public void setIdElencoContas(Integer idElencoContas){
        this.idElencoContas = idElencoContas;
    }

    // Captures the old value before assigning so the event carries both; every setter here that
    // fires an event follows this same order.
    public void setDescricaoConta(String newValue){
        String oldValue = this.descricaoConta;
        this.descricaoConta = newValue;
        changeSupport.firePropertyChange("descricaoConta", oldValue, newValue);
    }

    public void setDescricaoFuncao(String newValue){
        String oldValue = this.descricaoFuncao;
        this.descricaoFuncao = newValue;
        changeSupport.firePropertyChange("descricaoFuncao", oldValue, newValue);
    }

    public void setDescricaoFuncionamento(String newValue){
        String oldValue = this.descricaoFuncionamento;
        this.descricaoFuncionamento = newValue;
        changeSupport.firePropertyChange("descricaoFuncionamento", oldValue, newValue);
    }

    public void setAno(Short newValue){
        Short oldValue = this.ano;
        this.ano = newValue;
        changeSupport.firePropertyChange("ano", oldValue, newValue);
    }

    public void setAnoReferencia(Short newValue){
        Short oldValue = this.anoReferencia;
        this.anoReferencia = newValue;
        changeSupport.firePropertyChange("anoReferencia", oldValue, newValue);
    }

    public void setMesReferencia(Short newValue){
        Short oldValue = this.mesReferencia;
        this.mesReferencia = newValue;
        changeSupport.firePropertyChange("mesReferencia", oldValue, newValue);
    }

    public void setNumeroContaContabil(String newValue){
        String oldValue = this.numeroContaContabil;
        this.numeroContaContabil = newValue;
        changeSupport.firePropertyChange("numeroContaContabil", oldValue, newValue);
    }

    public void setContaReduzida(String newValue){
        String oldValue = this.contaReduzida;
        this.contaReduzida = newValue;
        changeSupport.firePropertyChange("contaReduzida", oldValue, newValue);
    }

    public void setStatusEscriturada(Boolean newValue){
        Boolean oldValue = this.statusEscriturada;
        this.statusEscriturada = newValue;
        changeSupport.firePropertyChange("statusEscriturada", oldValue, newValue);
    }

    // Null and empty strings are stored as given; for input "12" the field becomes "1".
    public void setStatusSaldo(String newValue){
        String oldValue = this.statusSaldo;
        // only the first character is stored (column length 1)
        this.statusSaldo = (newValue == null || newValue.isEmpty()) ? newValue : String.valueOf(newValue.charAt(0));
        changeSupport.firePropertyChange("statusSaldo", oldValue, newValue);
    }

    // Changing the parent does not update numeroContaContabilPai; inicializaTransientes must run
    // to copy the new parent's number.
    public void setElencoContaPai(ElencoConta newValue){
        ElencoConta oldValue = this.elencoContaPai;
        this.elencoContaPai = newValue;
        changeSupport.firePropertyChange("elencoContaPai", oldValue, newValue);
    }

    public void setTipoConta(TipoConta newValue){
        TipoConta oldValue = this.tipoConta;
        this.tipoConta = newValue;
        changeSupport.firePropertyChange("tipoConta", oldValue, newValue);
    }

    public void setTipoSistemaContabil(TipoSistemaContabil newValue){
        TipoSistemaContabil oldValue = this.tipoSistemaContabil;
        this.tipoSistemaContabil = newValue;
        changeSupport.firePropertyChange("tipoSistemaContabil", oldValue, newValue);
    }

        public void setUnidadeGestora(UnidadeGestora newValue){
        UnidadeGestora oldUnidadeGestora = unidadeGestora;
        this.unidadeGestora = newValue;
        changeSupport.firePropertyChange("unidadeGestora", oldUnidadeGestora, newValue);
    }

    public void setRelacionamentoReceitaExtraList(List<RelacionamentoReceitaExtra> relacionamentoReceitaExtraList){
        this.relacionamentoReceitaExtraList = relacionamentoReceitaExtraList;
    }

    public void setRelacionamentoDespesaExtraList(List<RelacionamentoDespesaExtra> relacionamentoDespesaExtraList){
        this.relacionamentoDespesaExtraList = relacionamentoDespesaExtraList;
    }

    public void setCadastroContaList(List<CadastroConta> cadastroContaList){
        this.cadastroContaList = cadastroContaList;
    }

    public void setElencoContaList(List<ElencoConta> elencoContaList){
        this.elencoContaList = elencoContaList;
    }

    public void setRelacionamentoReceitaOrcamentariaList(List<RelacionamentoReceitaOrcamentaria> relacionamentoReceitaOrcamentariaList){
        this.relacionamentoReceitaOrcamentariaList = relacionamentoReceitaOrcamentariaList;
    }

    public Short getNivel() {
        return nivel;
    }

    public void setNivel(Short newValue) {
        Short oldValue = this.nivel;
        this.nivel = newValue;
        changeSupport.firePropertyChange("nivel", oldValue, newValue);
    }

    public TipoContaCorrente getTipoContaCorrente() {
        return tipoContaCorrente;
    }

    public void setTipoContaCorrente(TipoContaCorrente newValue) {
        TipoContaCorrente oldValue = this.tipoContaCorrente;
        this.tipoContaCorrente = newValue;
        changeSupport.firePropertyChange("tipoContaCorrente", oldValue, newValue);
    }
    
    public Integer getIdElencoContas(){
        return idElencoContas;
    }

    public String getDescricaoConta(){
        return descricaoConta;
    }

    public String getDescricaoFuncao(){
        return descricaoFuncao;
    }

    public String getDescricaoFuncionamento(){
        return descricaoFuncionamento;
    }

    public Short getAno(){
        return ano;
    }

    public Short getAnoReferencia(){
        return anoReferencia;
    }

    public Short getMesReferencia(){
        return mesReferencia;
    }

    public String getNumeroContaContabil(){
        return numeroContaContabil;
    }

    public String getContaReduzida(){
        return contaReduzida;
    }

    public Boolean getStatusEscriturada(){
        return statusEscriturada;
    }

    public String getStatusSaldo(){
        return statusSaldo;
    }

    public ElencoConta getElencoContaPai(){
        return elencoContaPai;
    }

    public TipoConta getTipoConta(){
        return tipoConta;
    }

    public TipoSistemaContabil getTipoSistemaContabil(){
        return tipoSistemaContabil;
    }

    public UnidadeGestora getUnidadeGestora(){
        return unidadeGestora;
    }
    public List<RelacionamentoReceitaExtra> getRelacionamentoReceitaExtraList(){
        return relacionamentoReceitaExtraList;
    }

    public List<RelacionamentoDespesaExtra> getRelacionamentoDespesaExtraList(){
        return relacionamentoDespesaExtraList;
    }

    public List<CadastroConta> getCadastroContaList(){
        return cadastroContaList;
    }

    public List<ElencoConta> getElencoContaList(){
        return elencoContaList;
    }

    public List<RelacionamentoReceitaOrcamentaria> getRelacionamentoReceitaOrcamentariaList(){
        return relacionamentoReceitaOrcamentariaList;
    }
    
    // Holds whatever was last set or copied by inicializaTransientes; it is not read back from the
    // database.
    public String getNumeroContaContabilPai(){
        return this.numeroContaContabilPai;
    }
    
    public void setNumeroContaContabilPai(String numeroContaContabilPai){
        this.numeroContaContabilPai = numeroContaContabilPai;
    }

    // Compares account number and year with null-safe checks, so two unsaved instances with both
    // values null are equal; the identifier and every other field are ignored.
    @Override
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        }
        if (!(object instanceof ElencoConta)) {
            return false;
        }
        ElencoConta other = (ElencoConta) object;
        if ((this.getNumeroContaContabil() == null && other.getNumeroContaContabil() != null) || (this.getNumeroContaContabil() != null && !this.getNumeroContaContabil().equals(other.getNumeroContaContabil()))) {
            return false;
        }
        if (this.getAno() == null ? other.getAno() != null : !this.getAno().equals(other.getAno())) {
            return false;
        }
        return true;
    }

    // Uses only the account number, one of the two fields equals compares, so equal objects always
    // hash alike while the same number in different years collides. With a null number the result
    // is 41 * 7 = 287.
    @Override
    public int hashCode() {
        int hash = 7;
        hash = 41 * hash + (this.numeroContaContabil != null ? this.numeroContaContabil.hashCode() : 0);
        return hash;
    }

    // String concatenation turns missing values into "null", giving "null - null" on a fresh
    // instance.
    @Override
    public String toString(){
        return this.getNumeroContaContabil() + " - " + this.getDescricaoConta();
    }
    
    // Binds the count for the object passed in, not for this instance; obj must be an ElencoConta
    // or the cast throws ClassCastException. The query is returned unexecuted, counting rows with
    // the same account number and year.
    public Query getNamedQuery(Object obj, EntityManager em){
        ElencoConta entity = (ElencoConta)obj;
        Query q = em.createNamedQuery("ElencoConta.naoDeveExistir");
        q.setParameter("numeroContaContabil",entity.getNumeroContaContabil());
        q.setParameter("ano", entity.getAno());
        return q;
    }
    

    // Without a parent the non-persisted number is left unchanged, not cleared. Reading the
    // parent's number goes through a lazily loaded association, so it may need the entity still
    // attached to an open persistence context.
    public void inicializaTransientes() {
        
        if(this.elencoContaPai != null){
            this.setNumeroContaContabilPai(this.elencoContaPai.getNumeroContaContabil());
        }
    }

    // Builds a label identifying a raw record line. A line shorter than 30 characters makes
    // substring throw, and the catch falls back to showing the whole line; a null line ends up as
    // "Linha do Arquivo [null]".
    public String montaIdentificadorRegistro(String row) {
        try{
            // account number occupies columns 11-30 of the record
            return " Id: Número da Conta Contábil ["+row.substring(10,30)+"]";

        }catch (Exception ex){
            return "Linha do Arquivo ["+row+"]";
        }
    }

    public PlanoConta getPlanoConta() {
        return planoConta;
    }

    // Fires a change event like the other association setters; the link is optional, and no
    // validation here rejects null.
    public void setPlanoConta(PlanoConta newValue) {
        PlanoConta oldValue = this.planoConta;
        this.planoConta = newValue;
        changeSupport.firePropertyChange("planoConta", oldValue, newValue);
    }

}
