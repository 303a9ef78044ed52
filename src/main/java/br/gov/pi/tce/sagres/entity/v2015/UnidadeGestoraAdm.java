/*
 * Maps the TCE.UGestoraAdm table as a JPA entity that belongs to exactly one UnidadeGestora
 * through a required, lazily fetched many-to-one link on the id_UGestora column. It also holds a
 * description, a code of up to six characters and a required Boolean status. Four lists are
 * inverse one-to-many sides owned by entities whose unidadeGestoraAdm field points here. The
 * setters for description, code, status and parent unit report changes through the inherited
 * changeSupport, while the id and list setters only assign, and equals and hashCode use the
 * generated id alone.
 */
package br.gov.pi.tce.sagres.entity.v2015;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;

@Entity
@Table(name = "UGestoraAdm", schema = "TCE")
public class UnidadeGestoraAdm extends EntityTCE implements Serializable {

	private static final long	serialVersionUID	= 1L;
	
	/**
	 * The database identity column generates this key, so it is null until the row is persisted,
	 * and equals and hashCode rely on it.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Basic(optional = false)
	@Column(name = "id_UGestoraAdm", nullable = false)
	private Integer idUGestoraAdm;

	@NotEmpty(message = "A descrição é um campo de preenchimento obrigatório.")
	@Length(max = 80, message = "A descrição deve ter no máximo 80 caracteres.")
	@Basic(optional = false)
	@Column(name = "de_CodUGestoraAdm", nullable = false, length = 80)
	private String descricao;

	/**
	 * Required code, non-empty and at most 6 characters. toString prints it before the
	 * description.
	 */
	@NotEmpty(message = "O código da Unidade Gestora é um campo de preenchimento obrigatório.")
	@Length(max = 6, message = "O código da Unidade Gestora deve ter no máximo 6 caracteres.")
	@Basic(optional = false)
	@Column(name = "nu_CodUGestoraAdm", nullable = false, length = 6)
	private String numeroUGAdm;

	@NotNull(message = "O estado da Unidade Gestora é de preenchimento obrigatório.")
	@Basic(optional = false)
	@Column(name = "st_CodUGestoraAdm", nullable = false, length = 1)
	private Boolean status;

	/**
	 * Owning side of the link: this field's id_UGestora foreign key, named FK_UGM_UN_GESTORA in
	 * the generated schema, ties a row to its UnidadeGestora. With lazy fetch the getter may
	 * return an uninitialized proxy that loads on first use and needs an open persistence context.
	 */
	@NotNull(message = "A Unidade Gestora responsável é de preenchimento obrigatório.")
	@JoinColumn(name = "id_UGestora", referencedColumnName = "id_UGestora", nullable = false)
	@ManyToOne(optional = false, fetch = FetchType.LAZY)
	@ForeignKey(name = "FK_UGM_UN_GESTORA")
	private UnidadeGestora unidadeGestora;

	/**
	 * Inverse sides, as are the three lists below: the foreign keys live in the referencing
	 * entities, so editing these lists alone writes nothing to those tables.
	 */
	@OneToMany(mappedBy = "unidadeGestoraAdm")
	private List<UnidadeOrcamentaria>			unidadeOrcamentariaList;

    @OneToMany(mappedBy = "unidadeGestoraAdm")
    private List<PrevisaoReceita> previsaoReceitaList;
    
    @OneToMany(mappedBy = "unidadeGestoraAdm")
	private List<CadastroConta> cadastroContaList;
	
    @OneToMany(mappedBy = "unidadeGestoraAdm")
	private List<ReceitaOrcamentaria> receitaOrcamentariaList;

	public Integer getIdUGestoraAdm() {
		return idUGestoraAdm;
	}

	public String getDescricao() {
		return descricao;
	}

	public String getNumeroUGAdm() {
		return numeroUGAdm;
	}

	public Boolean getStatus() {
		return status;
	}

	public UnidadeGestora getUnidadeGestora() {
		return unidadeGestora;
	}

	public void setUnidadeOrcamentariaList(List<UnidadeOrcamentaria> unidadeOrcamentariaList) {
		this.unidadeOrcamentariaList = unidadeOrcamentariaList;
	}
	
	/**
	 * Assigns the key without a change event. Altering it changes the equals and hashCode results.
	 */
	public void setIdUGestoraAdm(Integer idCodUGestora) {
		this.idUGestoraAdm = idCodUGestora;
	}

	public void setDescricao(String newValue) {
		String oldValue = this.descricao;
		this.descricao = newValue;
		changeSupport.firePropertyChange("descricao", oldValue, newValue);
	}

	public void setNumeroUGAdm(String newValue) {
		String oldValue = this.numeroUGAdm;
		this.numeroUGAdm = newValue;
		changeSupport.firePropertyChange("numeroUGAdm", oldValue, newValue);
	}

	public void setStatus(Boolean newValue) {
		Boolean oldValue = this.status;
		this.status = newValue;
		changeSupport.firePropertyChange("status", oldValue, newValue);
	}

	/**
	 * Keeps the previous parent so changeSupport receives both values. This field is the one whose
	 * id persistence writes into id_UGestora.
	 */
	public void setUnidadeGestora(UnidadeGestora newValue) {
		UnidadeGestora oldValue = this.unidadeGestora;
		this.unidadeGestora = newValue;
		changeSupport.firePropertyChange("unidadeGestora", oldValue, newValue);
	}

	public List<UnidadeOrcamentaria> getUnidadeOrcamentariaList() {
		return unidadeOrcamentariaList;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof UnidadeGestoraAdm)) {
			return false;
		}
		final UnidadeGestoraAdm other = (UnidadeGestoraAdm) obj;
		// Fails when only one side has an id or when both ids differ. Two instances with null ids
		// compare equal.
		if ((this.getIdUGestoraAdm() == null && other.getIdUGestoraAdm() != null) || (this.getIdUGestoraAdm() != null && !this.getIdUGestoraAdm().equals(other.getIdUGestoraAdm()))) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		int hash = 7;
		// Multiplies the seed 7 by 59 and adds the id's hash: id 5 gives 413 + 5 = 418, and a null
		// id gives 413.
		hash = 59 * hash + (this.idUGestoraAdm != null ? this.idUGestoraAdm.hashCode() : 0);
		return hash;
	}

	@Override
	public String toString() {
		// String concatenation turns unset fields into the text null, so a fresh instance prints
		// "null - null".
		return getNumeroUGAdm() + " - " + getDescricao();
	}

        public void setPrevisaoReceitaList(List<PrevisaoReceita> previsaoReceitaList) {
            this.previsaoReceitaList = previsaoReceitaList;
	}

        public List<PrevisaoReceita> getPrevisaoReceitaList() {
            return previsaoReceitaList;
	}

        public void setCadastroContaList(List<CadastroConta> cadastroContaList) {
            this.cadastroContaList = cadastroContaList;
        }

        public List<CadastroConta> getCadastroContaList() {
            return cadastroContaList;
        }

        public List<ReceitaOrcamentaria> getReceitaOrcamentariaList() {
            return receitaOrcamentariaList;
        }

        public void setReceitaOrcamentariaList(List<ReceitaOrcamentaria> receitaOrcamentariaList) {
            this.receitaOrcamentariaList = receitaOrcamentariaList;
        }
	
}
