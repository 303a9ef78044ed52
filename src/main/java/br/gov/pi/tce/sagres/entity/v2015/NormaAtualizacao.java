/*
 * Persists rows of table TCE.NormaAtualizacao and declares the line positions from which the
 * import fills the year, number, authorising-law number, date and type. The type is resolved
 * through @MapeamentoDireto against TipoNormaAtualizacao, while anoReferencia, mesReferencia and
 * unidadeGestora carry no positions. The triple of ano, numero and tipoNormaAtualizacao appears in
 * the unique constraint, in the count query built by getNamedQuery and in equals, while hashCode
 * uses numero alone. montaIdentificadorRegistro cuts the same numero span from a raw line for
 * error messages and falls back to the whole line. No setter in this class fires change events.
 */
package br.gov.pi.tce.sagres.entity.v2015;

import br.gov.pi.tce.sagres.importacao.AtributoSimples;
import br.gov.pi.tce.sagres.importacao.MapeamentoDireto;

import java.io.Serializable;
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
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;
import org.hibernate.validator.constraints.Range;

/**
 * 
 * Norma de atualização monetária.
 */
@Entity
@Table(name = "NormaAtualizacao"
        ,schema="TCE"
,uniqueConstraints = @UniqueConstraint(columnNames={"dt_Ano", "nu_Numero", "id_TipoNormaAtualizacao"}) 
)
@NamedQueries({
		// Counts rows matching numero, tipoNormaAtualizacao and ano, the three columns of the
		// unique constraint; getNamedQuery binds all three from one entity.
		@NamedQuery(name = "NormaAtualizacao.naoDeveExistir", 
			query = "select count(*) from NormaAtualizacao obj"
		    	+ " where obj.numero = :numero"
		    	+ " and obj.tipoNormaAtualizacao = :tipoNormaAtualizacao"
		    	+ " and obj.ano = :ano" )
	})
public class NormaAtualizacao extends EntityTCE implements Serializable {
    private static final long serialVersionUID = 1L;
    // Filled by the database identity column on insert, so new instances hold null here until
    // persisted.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_NormaAtualizacao", nullable = false)
    private Integer idNormaAtualizacao;
    // Positions 7 to 10 (four characters) give the year, accepted only from 2000 to 2020.
    @Range(min = 2000, max = 2020, message = "O ano da norma de atualização informado é inválido.")
    @NotNull(message = "O ano da norma de atualização deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_Ano", nullable = false)
    @AtributoSimples(inicio=7, fim=10, nomeCampo="Ano da Norma de Atualização")
    private Short ano;
    // Positions 11 to 19 span exactly nine characters, which the min and max of 9 in @Length
    // require; montaIdentificadorRegistro reads the same span.
    @NotEmpty(message = "O número da norma de atualização é de preenchimento obrigatório.")
    @Length(min = 9, max = 9, message = "O número da norma de atualização deve ter exatamente 9 caracteres.")
    @Basic(optional = false)
    @Column(name = "nu_Numero", nullable = false, length = 9)
    @AtributoSimples(inicio=11, fim=19, nomeCampo="Número da Norma de Atualização")
    private String numero;
    // Positions 20 to 28, again nine characters, with an exact-length check.
    @NotEmpty(message = "O número da lei que autorizou a norma de atualização é de preenchimento obrigatório.")
    @Length(min = 9, max = 9, message = "O número da lei que autorizou a norma de atualização deve ter exatamente 9 caracteres.")
    @Column(name = "nu_NumeroLeiAutorizou", nullable = false, length = 9)
    @AtributoSimples(inicio=20, fim=28, nomeCampo="Número da Lei que Autorizou")
    private String numeroLeiAutorizou;
    // Positions 29 to 36 (eight characters), stored as a date without time of day.
    @NotNull(message = "A data é de preenchimento obrigatório.")
    @Temporal(TemporalType.DATE)
    @Basic(optional = false)
    @Column(name = "dt_Data", nullable = false)
    @AtributoSimples(inicio=29, fim=36, nomeCampo="Data do estorno")
    private Date data;
    // The single position 37 is read as a Short and matched against TipoNormaAtualizacao's numero
    // property to pick the related row, which is loaded lazily.
    @NotNull(message = "O Tipo da norma de atualização é de preenchimento obrigatório.")
    @JoinColumn(name = "id_TipoNormaAtualizacao", referencedColumnName = "id_TipoNormaAtualizacao")
    @ManyToOne(fetch = FetchType.LAZY)
    @ForeignKey(name="FK_NORM_TIPO_NORM_ATUALIZACAO")
    @MapeamentoDireto(classeAlvo=TipoNormaAtualizacao.class, inicio=37, fim=37, typeParametroMapeamento=Short.class,
    	mapeamento="numero", nomeCampo="Número do Tipo da norma de atualização")
    private TipoNormaAtualizacao tipoNormaAtualizacao;
    // No import positions, so other code must supply this value and mesReferencia within their
    // ranges before validation passes.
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
    // Required lazy link with no import positions, so other code must assign it before validation.
    @NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
    @JoinColumn(name = "id_UGestora", referencedColumnName = "id_UGestora", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_DC_UN_GESTORA")
    private UnidadeGestora unidadeGestora;

    public NormaAtualizacao() {
    }

    public NormaAtualizacao(Integer idNormaAtualizacao) {
        this.idNormaAtualizacao = idNormaAtualizacao;
    }

    // Assigns all nine fields directly, and the constructor itself checks none of the declared
    // constraints.
    public NormaAtualizacao(Integer idNormaAtualizacao, Short ano, String numero, String numeroLeiAutorizou, Date data, TipoNormaAtualizacao tipoNormaAtualizacao, Short anoReferencia, Short mesReferencia, UnidadeGestora unidadeGestora) {
        this.idNormaAtualizacao = idNormaAtualizacao;
        this.ano = ano;
        this.numero = numero;
        this.numeroLeiAutorizou = numeroLeiAutorizou;
        this.data = data;
        this.tipoNormaAtualizacao = tipoNormaAtualizacao;
        this.anoReferencia = anoReferencia;
        this.mesReferencia = mesReferencia;
        this.unidadeGestora = unidadeGestora;
    }

    public Short getAno() {
        return ano;
    }

    public void setAno(Short ano) {
        this.ano = ano;
    }

    public Date getData() {
        return data;
    }

    public void setData(Date data) {
        this.data = data;
    }

    public Integer getIdNormaAtualizacao() {
        return idNormaAtualizacao;
    }

    public void setIdNormaAtualizacao(Integer idNormaAtualizacao) {
        this.idNormaAtualizacao = idNormaAtualizacao;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getNumeroLeiAutorizou() {
        return numeroLeiAutorizou;
    }

    public void setNumeroLeiAutorizou(String numeroLeiAutorizou) {
        this.numeroLeiAutorizou = numeroLeiAutorizou;
    }

    public TipoNormaAtualizacao getTipoNormaAtualizacao() {
        return tipoNormaAtualizacao;
    }

    public void setTipoNormaAtualizacao(TipoNormaAtualizacao tipoNormaAtualizacao) {
        this.tipoNormaAtualizacao = tipoNormaAtualizacao;
    }

    public Short getAnoReferencia() {
        return anoReferencia;
    }

    public void setAnoReferencia(Short anoReferencia) {
        this.anoReferencia = anoReferencia;
    }

    public Short getMesReferencia() {
        return mesReferencia;
    }

    public void setMesReferencia(Short mesReferencia) {
        this.mesReferencia = mesReferencia;
    }

    public UnidadeGestora getUnidadeGestora() {
        return unidadeGestora;
    }

    public void setUnidadeGestora(UnidadeGestora unidadeGestora) {
        this.unidadeGestora = unidadeGestora;
    }

    // Compares runtime class, then numero, ano and tipoNormaAtualizacao, with null matching null.
    // Data, law number, reference period and unit are ignored, and the type comparison relies on
    // TipoNormaAtualizacao's own equals.
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this.getClass() != obj.getClass()) {
            return false;
        }
        final NormaAtualizacao other = (NormaAtualizacao) obj;
        if ((this.numero == null) ? (other.numero != null) : !this.numero.equals(other.numero)) {
            return false;
        }
        if ((this.ano == null) ? (other.ano != null) : !this.ano.equals(other.ano)) {
            return false;
        }
        if ((this.tipoNormaAtualizacao == null) ? (other.tipoNormaAtualizacao != null) : !this.tipoNormaAtualizacao.equals(other.tipoNormaAtualizacao)) {
            return false;
        }
        return true;
    }

    // Uses only numero, which equals also requires to match, so equal objects still hash equally.
    // Norms with the same number but different years or types share a hash, and a null numero
    // gives 7 times 53, 371.
    @Override
    public int hashCode() {
        int hash = 7;
        hash = 53 * hash + (this.numero != null ? this.numero.hashCode() : 0);
        return hash;
    }

    // Shows the norm number and the authorising-law number; string concatenation prints null for
    // either one when it is unset.
    @Override
    public String toString() {
        return "No. Norma: "+getNumero() + " No. Lei: "+getNumeroLeiAutorizou() ;
    }
    
    // The cast requires a NormaAtualizacao. The three bound values mirror the unique constraint,
    // so a positive count from the caller's execution means that triple is already taken.
    @Override
	public Query getNamedQuery(Object obj, EntityManager em) {
		NormaAtualizacao entity = (NormaAtualizacao) obj;
		Query q = em.createNamedQuery("NormaAtualizacao.naoDeveExistir");
		q.setParameter("numero", entity.getNumero());
		q.setParameter("tipoNormaAtualizacao", entity.getTipoNormaAtualizacao());
		q.setParameter("ano", entity.getAno());
		return q;
	}
    
   /**
    * Monta a mensagem padronizada para apresentar a chave do registro durante 
    * a geração de mensagens de erro.
    * 
    * @param row A linha sendo lida sem parseamento de nenhum tipo.
    * @return String personalizada da chave do registro.
    */     
   @Override
   public String montaIdentificadorRegistro(String row)  {
		try {
			// substring(10, 19) takes zero-based indexes 10 to 18, which are positions 11 to 19 in
			// the numbering used by the numero field, its nine characters.
			return " Id: Número da Norma de atualização " +row.substring(10, 19);
		} catch (Exception ex) {
			// Any failure falls back to echoing the whole line, for example a row shorter than 19
			// characters (StringIndexOutOfBoundsException), or a null row, which yields Linha do
			// Arquivo [null].
			return "Linha do Arquivo [" +row+"]";
		}
   }

    
}
