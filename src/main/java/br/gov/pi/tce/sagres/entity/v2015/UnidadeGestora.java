/*
 * Maps the TCE.UGestora table as a JPA entity: each row carries a reference year and month, a
 * status text, a description, a code of up to six characters and an optional starting year and
 * month, plus inverse one-to-many lists of the entities that point back to it through their
 * unidadeGestora field. Bean Validation annotations bound years to 2000–2020 and months to 1–12
 * and enforce the required text fields whenever a validator runs. Five setters (reference year,
 * reference month, status, description and code) report each change through the inherited
 * changeSupport; the other setters only assign. equals and hashCode rest on the generated id
 * alone, and toString yields the code.
 */
package br.gov.pi.tce.sagres.entity.v2015;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;
import org.hibernate.validator.constraints.Range;

/**
 * Classe modelo para a tabela de UnidadeGestora.
 *
 */
@Entity
@Table(name = "UGestora", schema = "TCE")
public class UnidadeGestora extends EntityTCE implements
        Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The database identity column fills this key on insert, so it stays null on a new instance
     * until it is persisted, and equals and hashCode depend on it.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_UGestora", nullable = false)
    private Integer idUnidadeGestora;

    /**
     * Required reference year. The range check rejects values outside 2000–2020, such as 2021, but
     * only when a validator runs, because the setter accepts any Short.
     */
    @Range(min = 2000, max = 2020, message = "O ano de referência informado é inválido.")
    @NotNull(message = "O ano de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_AnoReferencia", nullable = false)
    private Short anoReferencia;

    /**
     * Required reference month, 1 to 12. getNomeDoMesReferencia turns it into a name by using it
     * minus one as an array index.
     */
    @Range(min = 1, max = 12, message = "O mês informado é inválido.")
    @NotNull(message = "O mês de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_MesReferencia", nullable = false)
    private Short mesReferencia;

    /**
     * Status text of up to 17 characters. It has no validation annotation, so null or longer
     * values pass validation and only the column definition limits its length.
     */
    @Column(name = "st_CE", length = 17)
    private String statusCE;

    @NotEmpty(message = "A descrição é um campo de preenchimento obrigatório.")
    @Length(max = 80, message = "A descrição deve ter no máximo 80 caracteres.")
    @Column(name = "de_UGestora", length = 80)
    private String descricao;

    /**
     * Required code of at most 6 characters. toString returns this value, so an unset code prints
     * as null.
     */
    @NotEmpty(message = "O código da UG é um campo de preenchimento obrigatório.")
    @Length(max = 6, message = "O código da UG pode ter no máximo 6 caracteres.")
    @Column(name = "nu_UGestora", length = 6)
    private String codigoUG;

    @Range(min = 2000, max = 2020, message = "O ano inicial informado é inválido.")
    @Column(name = "dt_AnoInicial")
    private Short anoInicial;

    @Range(min = 1, max = 12, message = "O mês inicial informado é inválido.")
    @Column(name = "dt_MesInicial")
    private Short mesInicial;

    /**
     * Inverse side of a relation owned by RelacionamentoReceitaExtra.unidadeGestora, and every
     * list below works the same way: the foreign key is written from the other entity, so
     * replacing or editing these lists alone changes no stored link.
     */
    @OneToMany(mappedBy = "unidadeGestora")
    private List<RelacionamentoReceitaExtra> relacionamentoReceitaExtraList;

    @OneToMany(mappedBy = "unidadeGestora")
    private List<Orcamento> orcamentoList;

    @OneToMany(mappedBy = "unidadeGestora")
    private List<Liquidacao> liquidacaoList;

    @OneToMany(mappedBy = "unidadeGestora")
    private List<TecnicoResponsavel> tecnicoResponsavelList;

    @OneToMany(mappedBy = "unidadeGestora")
    private List<Gestor> gestorList;

    @OneToMany(mappedBy = "unidadeGestora")
    private List<SaldoInicial> saldoInicialList;

    @OneToMany(mappedBy = "unidadeGestora")
    private List<AgentePolitico> agentePoliticoList;

    @OneToMany(mappedBy = "unidadeGestora")
    private List<Ordenador> ordenadorList;

    @OneToMany(mappedBy = "unidadeGestora")
    private List<Acao> acaoList;

    @OneToMany(mappedBy = "unidadeGestora")
    private List<ElencoConta> elencoContaList;

    @OneToMany(mappedBy = "unidadeGestora")
    private List<Empenho> empenhoList;

    @OneToMany(mappedBy = "unidadeGestora")
    private List<Programa> programaList;

    @OneToMany(mappedBy = "unidadeGestora")
    private List<Fornecedor> fornecedorList;

    @OneToMany(mappedBy = "unidadeGestora")
    private List<RestoInscrito> restoInscritoList;

    @OneToMany(mappedBy = "unidadeGestora")
    private List<Retencao> retencaoList;

    @OneToMany(mappedBy = "unidadeGestora")
    private List<AtualizacaoOrcamentaria> atualizacaoOrcamentariaList;

    @OneToMany(mappedBy = "unidadeGestora")
    private List<ConciliacaoBancaria> conciliacaoBancariaList;

    @OneToMany(mappedBy = "unidadeGestora")
    private List<SaldoMensal> saldoMensalList;

    @OneToMany(mappedBy = "unidadeGestora")
    private List<Dotacao> dotacaoList;

    @OneToMany(mappedBy = "unidadeGestora")
    private List<CadastroGeral> cadastroGeralList;

    @OneToMany(mappedBy = "unidadeGestora")
    private List<NormaAtualizacao> normaAtualizacaoList;

    /**
     * Construtor padrão.
     */
    public UnidadeGestora() {
    }

    /**
     * Construtor.
     */
    public UnidadeGestora(Integer idUGestora) {
        // Only the key is set and every other field stays null, including the required ones, so an
        // instance built this way does not pass validation as it stands.
        this.idUnidadeGestora = idUGestora;
    }

    /**
     * Construtor.
     */
    public UnidadeGestora(Integer idUGestora, short dtAnoReferencia,
            short dtMesReferencia) {
        // The primitive shorts are boxed into Short, so both reference fields are non-null here.
        // Assigning the fields directly fires no change events.
        this.idUnidadeGestora = idUGestora;
        this.anoReferencia = dtAnoReferencia;
        this.mesReferencia = dtMesReferencia;
    }

    /**
     * @param idUnidadeGestora the idUnidadeGestora to set
     */
    public void setIdUnidadeGestora(Integer idUnidadeGestora) {
        // Assigns the key without a change event. Changing it on a persisted instance also changes
        // its equals and hashCode results.
        this.idUnidadeGestora = idUnidadeGestora;
    }

    /**
     * @param anoReferencia {@link #anoReferencia}
     */
    public void setAnoReferencia(Short anoReferencia) {
        // Keeps the previous value before assigning, so changeSupport receives both the old and
        // the new value under the name anoReferencia.
        Short oldAnoReferencia = this.anoReferencia;
        this.anoReferencia = anoReferencia;
        changeSupport.firePropertyChange("anoReferencia", oldAnoReferencia,
                anoReferencia);
    }

    /**
     * @param mesReferencia {@link #mesReferencia}
     */
    public void setMesReferencia(Short mesReferencia) {
        // Same pattern as setAnoReferencia, reported under the name mesReferencia.
        Short oldMesReferencia = this.mesReferencia;
        this.mesReferencia = mesReferencia;
        changeSupport.firePropertyChange("mesReferencia", oldMesReferencia,
                mesReferencia);
    }

    /**
     * @param newValue {@link #statusCE}
     */
    public void setStatusCE(String newValue) {
        String oldValue = this.statusCE;
        this.statusCE = newValue;
        changeSupport.firePropertyChange("statusCE", oldValue, newValue);
    }

    /**
     * Replaces the list reference itself. As this is the inverse side, persistence does not read
     * this list to set foreign keys.
     */
    public void setRelacionamentoReceitaExtraList(
            List<RelacionamentoReceitaExtra> relacionamentoReceitaExtraList) {
        this.relacionamentoReceitaExtraList = relacionamentoReceitaExtraList;
    }

    public void setOrcamentoList(List<Orcamento> orcamentoList) {
        this.orcamentoList = orcamentoList;
    }

    public void setLiquidacaoList(List<Liquidacao> liquidacaoList) {
        this.liquidacaoList = liquidacaoList;
    }

    public void setTecnicoResponsavelList(
            List<TecnicoResponsavel> tecnicoResponsavelList) {
        this.tecnicoResponsavelList = tecnicoResponsavelList;
    }

    /**
     * @param gestorList the gestorList to set
     */
    public void setGestorList(List<Gestor> gestorList) {
        this.gestorList = gestorList;
    }

    public void setSaldoInicialList(List<SaldoInicial> saldoInicialList) {
        this.saldoInicialList = saldoInicialList;
    }

    public void setAgentePoliticoList(List<AgentePolitico> agentePoliticoList) {
        this.agentePoliticoList = agentePoliticoList;
    }

    public void setOrdenadorList(List<Ordenador> ordenadorList) {
        this.ordenadorList = ordenadorList;
    }

    public void setAcaoList(List<Acao> acaoList) {
        this.acaoList = acaoList;
    }

    public void setElencoContaList(List<ElencoConta> elencoContaList) {
        this.elencoContaList = elencoContaList;
    }

    public void setEmpenhoList(List<Empenho> empenhoList) {
        this.empenhoList = empenhoList;
    }

    public void setProgramaList(List<Programa> programaList) {
        this.programaList = programaList;
    }

    public void setFornecedorList(List<Fornecedor> fornecedorList) {
        this.fornecedorList = fornecedorList;
    }

    public void setRestoInscritoList(List<RestoInscrito> restoInscritoList) {
        this.restoInscritoList = restoInscritoList;
    }

    public void setRetencaoList(List<Retencao> retencaoList) {
        this.retencaoList = retencaoList;
    }

    /**
     * @param atualizacaoOrcamentariaList the atualizacaoOrcamentariaList to set
     */
    public void setAtualizacaoOrcamentariaList(
            List<AtualizacaoOrcamentaria> atualizacaoOrcamentariaList) {
        this.atualizacaoOrcamentariaList = atualizacaoOrcamentariaList;
    }

    /**
     * @param conciliacaoBancariaList the conciliacaoBancariaList to set
     */
    public void setConciliacaoBancariaList(
            List<ConciliacaoBancaria> conciliacaoBancariaList) {
        this.conciliacaoBancariaList = conciliacaoBancariaList;
    }

    /**
     * @param saldoMensalList the saldoMensalList to set
     */
    public void setSaldoMensalList(List<SaldoMensal> saldoMensalList) {
        this.saldoMensalList = saldoMensalList;
    }

    /**
     * @param dotacaoList {@link #dotacaoList}
     */
    public void setDotacaoList(List<Dotacao> dotacaoList) {
        this.dotacaoList = dotacaoList;
    }

    /**
     * @param cadastroGeralList {@link #cadastroGeralList}
     */
    public void setCadastroGeralList(List<CadastroGeral> cadastroGeralList) {
        this.cadastroGeralList = cadastroGeralList;
    }

    /**
     * @param normaAtualizacaoList {@link #normaAtualizacaoList}
     */
    public void setDecretoList(List<NormaAtualizacao> normaAtualizacaoList) {
        // Stores into normaAtualizacaoList although the method is named setDecretoList. The
        // matching getter is getNormaAtualizacaoList, so tools that pair accessors by name see two
        // different properties.
        this.normaAtualizacaoList = normaAtualizacaoList;
    }

    /**
     * @return {@link #idUnidadeGestora}
     */
    public Integer getIdUnidadeGestora() {
        return idUnidadeGestora;
    }

    /**
     * @return {@link #anoReferencia}
     */
    public Short getAnoReferencia() {
        return anoReferencia;
    }

    /**
     * @return {@link #mesReferencia}
     */
    public Short getMesReferencia() {
        return mesReferencia;
    }

    /**
     * @return {@link #statusCE}
     */
    public String getStatusCE() {
        return statusCE;
    }

    public String getDescricao() {
        return this.descricao;
    }

    public String getCodigoUG() {
        return this.codigoUG;
    }

    /**
     * @param newValue {@link #descricao}
     */
    public void setDescricao(String newValue) {
        String oldValue = this.descricao;
        this.descricao = newValue;
        changeSupport.firePropertyChange("descricao", oldValue, newValue);
    }

    /**
     * @param newValue {@link #codigoUG}
     */
    public void setCodigoUG(String newValue) {
        String oldValue = this.codigoUG;
        this.codigoUG = newValue;
        changeSupport.firePropertyChange("codigoUG", oldValue, newValue);
    }

    public Short getAnoInicial() {
        return anoInicial;
    }

    public Short getMesInicial() {
        return mesInicial;
    }

    /**
     * Assigns without a change event, unlike the reference year and month setters, and
     * setMesInicial does the same.
     */
    public void setAnoInicial(Short anoInicial) {
        this.anoInicial = anoInicial;
    }

    public void setMesInicial(Short mesInicial) {
        this.mesInicial = mesInicial;
    }

    /**
     * Returns the held list itself, so a caller that modifies it modifies this entity's
     * collection. It is null on a new instance until a list is set or loaded.
     */
    public List<RelacionamentoReceitaExtra> getRelacionamentoReceitaExtraList() {
        return relacionamentoReceitaExtraList;
    }

    public List<Orcamento> getOrcamentoList() {
        return orcamentoList;
    }

    public List<Liquidacao> getLiquidacaoList() {
        return liquidacaoList;
    }

    public List<TecnicoResponsavel> getTecnicoResponsavelList() {
        return tecnicoResponsavelList;
    }

    /**
     * @return the gestorList
     */
    public List<Gestor> getGestorList() {
        return gestorList;
    }

    public List<SaldoInicial> getSaldoInicialList() {
        return saldoInicialList;
    }

    public List<AgentePolitico> getAgentePoliticoList() {
        return agentePoliticoList;
    }

    public List<Ordenador> getOrdenadorList() {
        return ordenadorList;
    }

    public List<Acao> getAcaoList() {
        return acaoList;
    }

    public List<ElencoConta> getElencoContaList() {
        return elencoContaList;
    }

    public List<Empenho> getEmpenhoList() {
        return empenhoList;
    }

    public List<Programa> getProgramaList() {
        return programaList;
    }

    public List<Fornecedor> getFornecedorList() {
        return fornecedorList;
    }

    public List<RestoInscrito> getRestoInscritoList() {
        return restoInscritoList;
    }

    public List<Retencao> getRetencaoList() {
        return retencaoList;
    }

    /**
     * @return {@link #atualizacaoOrcamentariaList}
     */
    public List<AtualizacaoOrcamentaria> getAtualizacaoOrcamentariaList() {
        return atualizacaoOrcamentariaList;
    }

    /**
     * @return {@link #conciliacaoBancariaList}
     */
    public List<ConciliacaoBancaria> getConciliacaoBancariaList() {
        return conciliacaoBancariaList;
    }

    /**
     * @return {@link #saldoMensalList}
     */
    public List<SaldoMensal> getSaldoMensalList() {
        return saldoMensalList;
    }

    /**
     * @return {@link #dotacaoList}
     */
    public List<Dotacao> getDotacaoList() {
        return dotacaoList;
    }

    /**
     * @return {@link #cadastroGeralList}
     */
    public List<CadastroGeral> getCadastroGeralList() {
        return cadastroGeralList;
    }

    /**
     * @return {@link #normaAtualizacaoList}
     */
    public List<NormaAtualizacao> getNormaAtualizacaoList() {
        return normaAtualizacaoList;
    }

    @Override
    public int hashCode() {
        // Starts from 91 and adds the id's hash, which for an Integer is its value: id 5 gives 96
        // and a null id gives 91, so all unsaved instances share one hash.
        int hash = 91;
        hash += (getIdUnidadeGestora() != null ? getIdUnidadeGestora()
                .hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // instanceof also rejects null, and it accepts subclasses of UnidadeGestora.
        if (!(object instanceof UnidadeGestora)) {
            return false;
        }
        UnidadeGestora other = (UnidadeGestora) object;
        // Returns false when only this id is null or when this id differs from the other's. When
        // both ids are null it falls through to true, so two unsaved instances compare equal.
        if ((getIdUnidadeGestora() == null && other.getIdUnidadeGestora() != null)
                || (getIdUnidadeGestora() != null && !idUnidadeGestora
                        .equals(other.idUnidadeGestora))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Returns null when codigoUG is unset.
        return this.getCodigoUG();
    }

    public String getNomeDoMesReferencia() {
        // The thirteen names are indexed by month minus one: mesReferencia 1 gives Janeiro, 12
        // gives Dezembro and 13 gives Décima Terceira.
        String[] mes = new String[]{"Janeiro", "Fevereiro", "Março", "Abril",
            "Maio", "Junho", "Julho", "Agosto", "Setembro", "Outubro",
            "Novembro", "Dezembro", "Décima Terceira"};
        // A null mesReferencia throws NullPointerException on unboxing, and values outside 1 to 13
        // throw ArrayIndexOutOfBoundsException. The array is rebuilt on every call.
        return mes[mesReferencia.shortValue() - 1];
    }

}
