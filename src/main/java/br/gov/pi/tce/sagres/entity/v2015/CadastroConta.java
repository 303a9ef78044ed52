/*
 * Maps one bank account registration to the TCE.CadastroConta table, where the pair of account
 * number and bank account type must be unique. Annotations from the importacao package give each
 * imported field its start and end position in a fixed-width text line. Bank and account type are
 * resolved by a direct lookup on their "numero" property. ElencoConta and UnidadeGestoraAdm are
 * instead resolved through the transient key strings numeroContaContabil and numeroUGAdm. Most
 * setters fire property change events through the changeSupport inherited from EntityTCE.
 * getNamedQuery, inicializaTransientes and montaIdentificadorRegistro support duplicate checks,
 * reloading of the key strings and error labels.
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

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;
import org.hibernate.validator.constraints.Range;

@Entity
@Table(name = "CadastroConta", schema = "TCE",
uniqueConstraints={@UniqueConstraint(columnNames = {"nu_Conta", "id_TipoContaBancaria"})})
@NamedQueries({@NamedQuery(name = "CadastroConta.naoDeveExistir", query = "select count(*) from CadastroConta obj "
                                                                  + "where obj.numeroConta = :numeroConta "
                                                                  + "and obj.tipoContaBancaria = :tipoContaBancaria")
})
public class CadastroConta extends EntityTCE implements Serializable{
    
    private static final long serialVersionUID = 1L;
    // Twelve zero characters, the same width as the 12-character nu_Conta column and the 7–18 span
    // of the line.
    @Transient
    public static final String NUMERO_CONTA_PADRAO = "000000000000";

    // Filled by the database identity column on insert, so it stays null on entities that are
    // built but not yet persisted.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_CadastroContas", nullable = false)
    private Integer idCadastroContas;
    // Both bounds are inclusive, so 2000 and 2020 pass and 2021 fails validation with the message
    // shown.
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
    // Positions 7 to 18 are inclusive and cover 12 characters, which matches the 12-character
    // column. montaIdentificadorRegistro reads the same span with the zero-based substring(6, 18).
    @NotEmpty(message = "O número da conta é de preenchimento obrigatório.")
    @Length(max = 12, message = "O número da conta deve ter no máximo 12 caracteres.")
    @Basic(optional = false)
    @Column(name = "nu_Conta", nullable = false, length = 12)
    @AtributoSimples(inicio = 7, fim = 18, nomeCampo = "Número da Conta Bancária")
    private String numeroConta;
    // Positions 19 to 21 give a 3-character code, read as a String and matched against
    // CodigoBanco's "numero" property. The field is required both by validation and by the
    // non-nullable join column.
    @NotNull(message = "O banco é obrigatório.")
    @JoinColumn(name = "id_Banco", referencedColumnName = "id_Banco", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_CC_COD_BANCO")
    @MapeamentoDireto(inicio = 19, fim = 21, classeAlvo = CodigoBanco.class, typeParametroMapeamento = String.class, mapeamento = "numero", nomeCampo = "Código do banco")
    private CodigoBanco codigoBanco;
    // Positions 22 to 27 are six characters, matching the column length;
    // montaIdentificadorRegistro reads them as substring(21, 27).
    @NotEmpty(message = "O número da agência é de preenchimento obrigatório.")
    @Length(max = 6, message = "O número da agência deve ter no máximo 6 caracteres.")
    @Basic(optional = false)
    @Column(name = "nu_Agencia", nullable = false, length = 6)
    @AtributoSimples(inicio = 22, fim = 27, nomeCampo = "Código da agência")
    private String numeroAgencia;
    // Positions 28 to 87 are exactly 60 characters, matching the maximum length, so a full-width
    // field never fails the length check.
    @NotEmpty(message = "A descrição é um campo de preenchimento obrigatório.")
    @Length(max = 60, message = "A descrição deve ter no máximo 60 caracteres.")
    @Basic(optional = false)
    @Column(name = "de_Conta", nullable = false, length = 60)
    @AtributoSimples(inicio = 28, fim = 87, nomeCampo = "Título da Conta, que deverá identificar a sua origem")
    private String descricao;
    /**
     * Coluna obrigatória na tabela, preenchida com 0 por padrão.
     */
    @Column(name = "id_ElencoContas", nullable = false)
    private Integer colunaInutilizada = new Integer(0);
    // Has no positions of its own and is paired with the transient numeroContaContabil key below.
    // Unlike the bank, this association is optional and the join column may be null.
    @JoinColumn(name = "id_ElencoConta", referencedColumnName = "id_ElencoContas")
    @ManyToOne(fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_CC_ELENCO_CONTAS")
    @MapeamentoIndireto
    private ElencoConta elencoConta;
    // Not persisted: positions 88 to 107 give a 20-character code matched against ElencoConta's
    // numeroContaContabil. After loading, it is empty until inicializaTransientes copies it back
    // from elencoConta.
    @Transient
    @AtributoChave(inicio = 88, fim = 107, classeAlvo = ElencoConta.class, mapeamento = "numeroContaContabil", nomeCampo = "Número da conta contabil.")
    private String numeroContaContabil; 
    // A single character at position 108, parsed as a Short and matched on TipoContaBancaria's
    // "numero". Together with nu_Conta it forms the unique key that getNamedQuery checks.
    @NotNull(message = "O tipo da conta bancária é obrigatório.")
    @JoinColumn(name = "id_TipoContaBancaria", referencedColumnName = "id_TipoContaBancaria", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_CC_TIPO_CONTA_BANCARIA")
    @MapeamentoDireto(inicio = 108, fim = 108, classeAlvo = TipoContaBancaria.class, typeParametroMapeamento = Short.class, mapeamento = "numero", nomeCampo = "Tipo da conta contábil")
    private TipoContaBancaria tipoContaBancaria;
    // Only bean validation requires this value, because the join column is not declared
    // non-nullable. The entity is found through the transient numeroUGAdm key.
    @NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
    @JoinColumn(name = "id_UGestoraAdm", referencedColumnName = "id_UGestoraAdm")
    @ManyToOne(fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_CC_UN_GESTORA_ADM")
    @MapeamentoIndireto
    private UnidadeGestoraAdm unidadeGestoraAdm;
    // Not persisted: positions 109 to 114 give a 6-character code matched against
    // UnidadeGestoraAdm's numeroUGAdm, and inicializaTransientes refills it from the loaded
    // association.
    @Transient
    @AtributoChave(inicio = 109, fim = 114, mapeamento = "numeroUGAdm", classeAlvo = UnidadeGestoraAdm.class, nomeCampo = "Número da unidade gestora administrativa.")
    private String numeroUGAdm;
    
    // Inverse side of the relation: SaldoMensal's cadastroConta field owns the foreign key, so
    // only changes made there are written.
    @OneToMany(mappedBy = "cadastroConta")
    private List<SaldoMensal> saldoMensalList;    
    @OneToMany(mappedBy = "cadastroConta")
    private List<SaldoInicial> saldoInicialList;

    public CadastroConta() {
    }

    public CadastroConta(Integer idCadastroContas) {
        this.idCadastroContas = idCadastroContas;
    }

    // The primitive short arguments are autoboxed into the Short fields. No change events fire
    // here, and bank, account type and unit are left null.
    public CadastroConta(Integer idCadastroContas, String deConta, short dtAnoReferencia, short dtMesReferencia, String nuAgencia, String nuConta) {
        this.idCadastroContas = idCadastroContas;
        this.descricao = deConta;
        this.anoReferencia = dtAnoReferencia;
        this.mesReferencia = dtMesReferencia;
        this.numeroAgencia = nuAgencia;
        this.numeroConta = nuConta;
    }
    
    // Unlike the setters for data fields, the id setter fires no property change event.
    public void setIdCadastroContas(Integer idCadastroContas){
        this.idCadastroContas = idCadastroContas;
    }

    
    // The old value is read before the assignment, so listeners receive both the previous and the
    // new description.
    public void setDescricao(String newValue){
        String oldValue = descricao;
        this.descricao = newValue;
        changeSupport.firePropertyChange("descricao",oldValue, newValue);
    }

    public void setAnoReferencia(Short newValue){
        Short oldValue = anoReferencia;
        this.anoReferencia = newValue;
        changeSupport.firePropertyChange("anoReferencia",oldValue, newValue);
    }

    public void setMesReferencia(Short newValue){
        Short oldValue = mesReferencia;
        this.mesReferencia = newValue;
        changeSupport.firePropertyChange("mesReferencia",oldValue, newValue);
    }

    public void setNumeroAgencia(String newValue){
        String oldValue = numeroAgencia;
        this.numeroAgencia = newValue;
        changeSupport.firePropertyChange("numeroAgencia",oldValue, newValue);
    }

    public Integer getColunaInutilizada() {
        return colunaInutilizada;
    }

    public void setColunaInutilizada(Integer colunaInutilizada) {
        this.colunaInutilizada = colunaInutilizada;
    }

    public void setNumeroConta(String newValue){
        String oldValue = numeroConta;
        this.numeroConta = newValue;
        changeSupport.firePropertyChange("numeroConta",oldValue, newValue);
    }

    public void setCodigoBanco(CodigoBanco newValue){
        CodigoBanco oldValue = codigoBanco;
        this.codigoBanco = newValue;
        changeSupport.firePropertyChange("codigoBanco",oldValue, newValue);
    }

    public void setElencoConta(ElencoConta newValue){
        ElencoConta oldValue = elencoConta;
        this.elencoConta = newValue;
        changeSupport.firePropertyChange("elencoConta",oldValue, newValue);
    }

    public void setTipoContaBancaria(TipoContaBancaria newValue){
        TipoContaBancaria oldValue = tipoContaBancaria;
        this.tipoContaBancaria = newValue;
        changeSupport.firePropertyChange("tipoContaBancaria",oldValue, newValue);
    }

    public void setUnidadeGestoraAdm(UnidadeGestoraAdm newValue){
        UnidadeGestoraAdm oldValue = unidadeGestoraAdm;
        this.unidadeGestoraAdm = newValue;
        changeSupport.firePropertyChange("unidadeGestoraAdm",oldValue, newValue);
    }
    // Neither list setter fires a change event, and neither changes the owning side of the
    // relation.
    public void setSaldoMensalList(List<SaldoMensal> saldoMensalList) {
        this.saldoMensalList = saldoMensalList;
    }

    public void setSaldoInicialList(List<SaldoInicial> saldoInicialList) {
        this.saldoInicialList = saldoInicialList;
    }
    


    //GET
    public Integer getIdCadastroContas() {
        return idCadastroContas;
    }

    public String getDescricao() {
        return descricao;
    }

    public Short getAnoReferencia() {
        return anoReferencia;
    }

    public Short getMesReferencia() {
        return mesReferencia;
    }

    public String getNumeroAgencia() {
        return numeroAgencia;
    }

    public String getNumeroConta() {
        return numeroConta;
    }

    public CodigoBanco getCodigoBanco() {
        return codigoBanco;
    }

    public ElencoConta getElencoConta() {
        return elencoConta;
    }

    public TipoContaBancaria getTipoContaBancaria() {
        return tipoContaBancaria;
    }

    public UnidadeGestoraAdm getUnidadeGestoraAdm() {
        return unidadeGestoraAdm;
    }
        
    public List<SaldoMensal> getSaldoMensalList() {
        return saldoMensalList;
    }
    
    public List<SaldoInicial> getSaldoInicialList() {
        return saldoInicialList;
    }
    
    

    public String getNumeroContaContabil() {
        return numeroContaContabil;
    }

    // Assigns the transient key without firing a change event, as does setNumeroUGAdm.
    public void setNumeroContaContabil(String numeroContaContabil) {
        this.numeroContaContabil = numeroContaContabil;
    }

    public String getNumeroUGAdm() {
        return numeroUGAdm;
    }

    public void setNumeroUGAdm(String numeroUGAdm) {
        this.numeroUGAdm = numeroUGAdm;
    }
    
    
    //HASH CODE E EQUALS
    @Override
    public boolean equals(Object obj) {
        // Two accounts are equal when both account number and account type match, the same pair
        // used by the unique constraint and the named query.
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof CadastroConta)) {
            return false;
        }
        CadastroConta other = (CadastroConta) obj;
        // Null-safe comparison in which two null account numbers count as equal.
        if (this.numeroConta == null ? other.numeroConta != null : !this.numeroConta.equals(other.numeroConta)) {
            return false;
        }
        // The reference check covers the case where both types are null or share one instance;
        // otherwise the type's own equals decides.
        if (this.tipoContaBancaria != other.tipoContaBancaria && (this.tipoContaBancaria == null || !this.tipoContaBancaria.equals(other.tipoContaBancaria))) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Starts at 3 and folds in four fields with multiplier 17, and a null field adds 0. With
        // all four null the result is 3·17⁴ = 250563.
        int hash = 3;
        hash = 17 * hash + (this.numeroAgencia != null ? this.numeroAgencia.hashCode() : 0);
        hash = 17 * hash + (this.numeroConta != null ? this.numeroConta.hashCode() : 0);
        hash = 17 * hash + (this.codigoBanco != null ? this.codigoBanco.hashCode() : 0);
        hash = 17 * hash + (this.tipoContaBancaria != null ? this.tipoContaBancaria.hashCode() : 0);
        return hash;
    }
    
    // Returns the description as is, so an entity without a description prints null.
    @Override
    public String toString() {
        return getDescricao();
    }

    // Casts obj to CadastroConta, so any other type throws ClassCastException. It binds the
    // account number and the type entity into the count query and returns it unexecuted. A count
    // above 0 means a row with the same pair already exists.
    public Query getNamedQuery(Object obj, EntityManager em) {
        CadastroConta entity = (CadastroConta) obj;
        Query q = em.createNamedQuery("CadastroConta.naoDeveExistir");
        q.setParameter("numeroConta", entity.getNumeroConta());
        q.setParameter("tipoContaBancaria", entity.getTipoContaBancaria());
        return q;
    }


    // Copies the lookup codes from the associations into the transient keys, so a loaded entity
    // carries the same codes as one filled from a line. Each copy is skipped when its association
    // is null.
    public void inicializaTransientes() {
        if(elencoConta != null)
            this.numeroContaContabil = elencoConta.getNumeroContaContabil();
        
        if(unidadeGestoraAdm != null)
            this.setNumeroUGAdm(unidadeGestoraAdm.getNumeroUGAdm());
    }
    
    // Builds a label from a raw line using zero-based substrings: bank 18–21, agency 21–27,
    // account 6–18 and type 107–108. A line shorter than 108 characters, or a null row, throws
    // inside the try. The catch then returns the whole line, for example "Linha do Arquivo
    // [null]".
    public String montaIdentificadorRegistro(String row) {
        try {
            return " Id: Banco " + row.substring(18,21)+ ", Agência " + row.substring(21,27) 
            	+ ", Conta " + row.substring(6, 18) + ", Tipo de Conta " + row.substring(107, 108);
        } catch (Exception ex) {
        	return "Linha do Arquivo [" + row + "]";
        }
    }

}
