/*
 * Maps one floating-debt line of a yearly statement to TCE.DividaFlutuante: a year, an account
 * title and three amounts, each annotated with a character span of an imported text line. Year and
 * title together identify a row in the unique constraint and in equals and hashCode, while the
 * declared named query counts by year alone. Setters assign plainly and fire no property change
 * events.
 */
package br.gov.pi.tce.sagres.entity.v2015;

import br.gov.pi.tce.sagres.importacao.AtributoSimples;
import br.gov.pi.tce.sagres.importacao.Somar;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.Digits;
import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;
import org.hibernate.validator.constraints.Range;

/**
 * A year may hold several titles, but each title only once per year.
 */
@Entity
@Table(
   name              = "DividaFlutuante",
   schema            = "TCE",
   uniqueConstraints = { @UniqueConstraint( columnNames = { "dt_AnoDemonstrativo", "titulo_ContaDemonstrativo"} ) }
)
@NamedQueries({
   // Filters on anoDemonstrativo only, so every row of the same year is counted whatever its
   // title.
   @NamedQuery(
         name = "DividaFlutuante.naoDeveExistir",
         query = "select count(*) from DividaFlutuante obj where obj.anoDemonstrativo = :anoDemonstrativo" 
   )
})
public class DividaFlutuante extends EntityTCE implements Serializable {

   private static final long serialVersionUID = 1L;

   // Identity-generated; neither equals nor hashCode reads it.
   @Id
   @GeneratedValue(strategy = GenerationType.IDENTITY)
   @Basic(optional = false)
   @Column(name = "id_dividaFlutuante", nullable = false)
   private Integer idDividaFlutuante;

   // The year must lie in 2000 to 2020 and have at most four integer digits; span 7 to 10 supplies
   // exactly four characters.
   @Range(
      min = 2000,
      max = 2020,
      message = "O ano do demonstrativo informado é inválido."
   )
   @NotNull(
         message = "O ano do demonstrativo."
      )
   @Basic(optional = false)
   @Column(name = "dt_anoDemonstrativo", nullable = false)
   @Digits(integer = 4, fraction = 0)
   @AtributoSimples(inicio = 7, fim = 10, nomeCampo="Ano do demonstrativo")
   private Short anoDemonstrativo;

   // Span 11 to 70 covers 60 characters, within the 80-character column limit; @NotEmpty rejects
   // both null and an empty string.
   @NotEmpty(
         message = "O título da conta no demonstrativo é de preenchimento obrigatório."
	)
   @Length(
         max = 80,
         message = "O título da conta no demonstrativo deve ter no máximo 80 caracteres."
		)
   @Basic(optional = false)
   @Column(name = "titulo_ContaDemonstrativo", nullable = false, length = 80)
   @AtributoSimples(inicio = 11, fim = 70, nomeCampo="Título da conta no demonstrativo")
   private String tituloContaDemonstrativo;

   // Span 71 to 86 is 16 characters; precision 16 with scale 2 leaves 14 integer digits. Of the
   // three amounts only this one carries @Somar.
   @NotNull(
         message = "O saldo anterior é de preenchimento obrigatório."
	)
   @Basic(optional = false)
   @Column(name = "saldo_Anterior", nullable = false, precision = 16, scale = 2)
   @AtributoSimples(inicio = 71, fim = 86, nomeCampo="Saldo Anterior")
   @Somar
   private BigDecimal saldoAnterior;

   // Next 16-character span, 87 to 102, with the same precision and scale as saldoAnterior.
   @NotNull(
         message = "A inscrição no exercício é de preenchimento obrigatório."
	)
   @Basic(optional = false)
   @Column(name = "insc_Exercicio", nullable = false, precision = 16, scale = 2)
   @AtributoSimples(inicio = 87, fim = 102, nomeCampo="Inscrições no exercício")
   private BigDecimal inscricaoExercicio;

   // Last span, 103 to 118, again 16 characters.
   @NotNull(
         message = "A baixa no exercício é de preenchimento obrigatório."
	)
   @Basic(optional = false)
   @Column(name = "baixa_Exercicio", nullable = false, precision = 16, scale = 2)
   @AtributoSimples(inicio = 103, fim = 118, nomeCampo="Baixa no exercício")
   private BigDecimal baixaExercicio;

   public DividaFlutuante() {
   }

	public Integer getIdDividaFlutuante() {
		return idDividaFlutuante;
	}
	
	public void setIdDividaFlutuante(Integer idDividaFlutuante) {
		this.idDividaFlutuante = idDividaFlutuante;
	}

	public Short getAnoDemonstrativo() {
		return anoDemonstrativo;
	}
	
	public void setAnoDemonstrativo(Short anoDemonstrativo) {
		this.anoDemonstrativo = anoDemonstrativo;
	}
	
	public String getTituloContaDemonstrativo() {
		return tituloContaDemonstrativo;
	}
	
	public void setTituloContaDemonstrativo(String tituloContaDemonstrativo) {
		this.tituloContaDemonstrativo = tituloContaDemonstrativo;
	}
	
	public BigDecimal getSaldoAnterior() {
		return saldoAnterior;
	}
	
	public void setSaldoAnterior(BigDecimal saldoAnterior) {
		this.saldoAnterior = saldoAnterior;
	}
	
	public BigDecimal getInscricaoExercicio() {
		return inscricaoExercicio;
	}
	
	public void setInscricaoExercicio(BigDecimal inscricaoExercicio) {
		this.inscricaoExercicio = inscricaoExercicio;
	}
	
	public BigDecimal getBaixaExercicio() {
		return baixaExercicio;
	}
	
	public void setBaixaExercicio(BigDecimal baixaExercicio) {
		this.baixaExercicio = baixaExercicio;
	}

	@Override
	public int hashCode() {	
		 // Seed 7, multiplier 23; with both fields null the result is 7 times 23 times 23, 3703.
		 int hash = 7;
		 hash = 23 * hash + (this.anoDemonstrativo != null ? this.anoDemonstrativo.hashCode() : 0);
		 hash = 23 * hash + (this.tituloContaDemonstrativo != null ? this.tituloContaDemonstrativo.hashCode() : 0);
		 return hash;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		// getClass rather than instanceof, so a subclass instance never equals a plain
		// DividaFlutuante.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final DividaFlutuante other = (DividaFlutuante) obj;
		// Equal references pass, otherwise Short.equals decides; a null year here against a value
		// there returns false, as does the reverse.
		if (this.anoDemonstrativo != other.anoDemonstrativo && (this.anoDemonstrativo == null || !this.anoDemonstrativo.equals(other.anoDemonstrativo))) {
			return false;
		}
		if ((this.tituloContaDemonstrativo == null) ? (other.tituloContaDemonstrativo != null) : !this.tituloContaDemonstrativo.equals(other.tituloContaDemonstrativo)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// No space follows "Demonstrativo", so title "X" and year 2015 give "DemonstrativoX,
		// Ano:2015".
		return "Demonstrativo" + this.getTituloContaDemonstrativo() + ", Ano:" + this.getAnoDemonstrativo();
	}

}
