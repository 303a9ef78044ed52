/*
 * Validates and saves one DividaFundadaOperacaoCredito through an entity manager opened from the
 * factory in Principal. After setDividaFundada and initialize, which copy the managing unit's
 * reference year and month onto the record, validateEntity runs four steps in order: the inherited
 * validator, the vl018 format checks, a duplicate search, and a check that the record belongs to
 * the unit's current year and month. The vl018 checks read the demonstration year, law number, law
 * date and contract number without null guards, so all of them must be set before validating.
 * salvar commits the open transaction and begins another.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.v2015.DividaFundadaOperacaoCredito;
import br.gov.pi.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.ControllerTCE;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class DividaFundadaOperacaoCreditoController extends
		ControllerTCE<DividaFundadaOperacaoCredito> {

	/**
	 * Record under edit. It must be set before initialize, validateEntity, salvar or remover.
	 */
	private DividaFundadaOperacaoCredito dividaFundada;

	public DividaFundadaOperacaoCreditoController() {
		super(Principal.entityManagerFactory.createEntityManager());
	}

	@Override
	public EntityManager getEntityManager() {
		return super.getEntityManager();
	}

	@Override
	public Collection atualizarLista(Query query) {
		return super.atualizarLista(query);
	}

	public String validateEntity() {

		// A non-null message from the inherited validator ends validation at once.
		String hValidator = super.validateEntity(dividaFundada);

		if (hValidator != null) {
			return hValidator;
		}

		String output = "";

                String testeAlteracao = "";
                // Exceptions thrown inside vl018 for a short or non-numeric number are not caught
                // here and propagate to the caller of validateEntity.
                output += vl018();

                // A saved record excludes its own id from the duplicate search. A new record, with
                // a null id, leaves the clause empty.
                if (dividaFundada.getIdDividaFundadaOPCredito() != null){
                    testeAlteracao = "and df.idDividaFundadaOPCredito <> " + dividaFundada.getIdDividaFundadaOPCredito() + " ";
                }
                
                List<DividaFundadaOperacaoCredito> lista = null;
                // The search runs only when year, type description and law number are all present.
                // getTipoOperacaoCredito itself must be non-null or this condition throws. Records
                // are matched by type description, and the law number is bound as a parameter.
                if (dividaFundada.getAnoDemonstrativo() != null && dividaFundada.getTipoOperacaoCredito().getDescricao() != null && dividaFundada.getNumeroLeiAutorizativa() != null){
                    lista = getEntityManager().createQuery("Select df from DividaFundadaOperacaoCredito df WHERE df.anoDemonstrativo = " + dividaFundada.getAnoDemonstrativo() + " " + testeAlteracao
                        + "and df.tipoOperacaoCredito.descricao = '" + dividaFundada.getTipoOperacaoCredito().getDescricao() + "' "
                        + "and df.numeroLeiAutorizativa = :numeroLeiAutorizativa ")
                        .setParameter("numeroLeiAutorizativa", dividaFundada.getNumeroLeiAutorizativa()).getResultList();
                }
                if (lista != null && !lista.isEmpty()) {
                    // A duplicate replaces the vl018 text gathered above instead of adding to it.
                    output = "Já existe uma dívida fundada com o mesmo ano, tipo de operação e lei autorizativa.\n";
                }
                // Rejects a record whose stored month or year differs from the managing unit's
                // current ones. A record just passed through initialize matches, while one
                // carrying an earlier period fails. All four values must be non-null for the
                // intValue calls.
                if (Principal.unidadeGestora.getMesReferencia().intValue() != dividaFundada.getMesReferencia().intValue() || Principal.unidadeGestora.getAnoReferencia().intValue() != dividaFundada.getAnoReferencia().intValue()) {
                    output += "\nNão é permitido alterar um registro fora da competência atual.";
                }

		// hValidator is always null here, so the result is null when nothing was reported and the
		// collected text otherwise.
		if (output.equals("") && hValidator == null) {
			return null;
		} else if (!output.equals("") && hValidator == null) {
			return output;
		} else if (output.equals("") && hValidator != null) {
			return hValidator;
		}

		return output + hValidator;
	}
        
        /**
         * Valida o anoDemonstrativo, numeroLei, dataLei e numeroContrato
         */
        private String vl018 () {
            // Concatenates the four results in order. Each is empty on success, so an empty string
            // means every check passed.
            String output = "";
            output += validarAno();
            output += validarNumeroLei();
            output += validarAnoLei();
            output += validarNumeroContrato();
            
            return output;
        }
        
        // ----------- Métodos para validação de anoDemonstrativo ------ //
        private String validarAno() {
            String output = "";
            
            // anoDemonstrativo must be non-null. A value different from anoReferencia, for example
            // 2014 against 2015, gives the message.
            if (!dividaFundada.getAnoDemonstrativo().equals(dividaFundada.getAnoReferencia())) {
                output = "O ano do demonstrativo deve ser igual ao ano do coletor.\n";
            }
            
            return output;
        }
        // ----------------------------------------------------------------------- //
        
        // ----------- Métodos para validação de numeroLei, dataLei, numeroContrato ------------ //
        // Retorna String vazia caso não haja erros
        private String validarNumeroLei () {
            String output = "";
            // Everything from index 5 on is read as the year, with no length check. With reference
            // year 2015, "001232014" yields 2014 and passes, while "0012320145" yields 20145 and
            // fails. A value shorter than five characters throws StringIndexOutOfBoundsException,
            // and non-digits throw NumberFormatException.
            String subString = dividaFundada.getNumeroLeiAutorizativa().substring(5);
            
            if (Integer.parseInt(subString) > Principal.unidadeGestora.getAnoReferencia().shortValue()) {
                output += "O formato do número da lei autorizativa é NNNNNAAAA e o ano deve ser inferior ao ano do coletor.\n";
            }
            
            return output;
        }
        
        private String validarNumeroContrato () {
            String output = "";
            // Applies the same year rule to the contract number, which must be non-null. A short
            // or non-numeric value throws the same exceptions.
            String subString = dividaFundada.getNumeroContrato().substring(5);
            
            if (Integer.parseInt(subString) > Principal.unidadeGestora.getAnoReferencia().shortValue()) {
                output += "O formato do número da lei autorizativa é NNNNNAAAA e o ano deve ser inferior ao ano do coletor.\n";
            }
            
            return output;
        }
        
        private String validarAnoLei () {
            String output = "";
            
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            sdf.format(dividaFundada.getDataLeiAutorizativa());
                
            return output;
        }
        
	public void remover() {
		// Only schedules the removal. It reaches the database when salvar commits.
		super.getEntityManager().remove(dividaFundada);
	}

	public void salvar() throws RollbackException, HibernateException,
			Exception {

		// Only records without an id are persisted. A record that has an id is saved by the commit
		// only if this entity manager manages it.
		if (dividaFundada != null
				&& dividaFundada.getIdDividaFundadaOPCredito() == null) {
			this.getEntityManager().persist(dividaFundada);
		}

		// The commit needs an active transaction, and the begin leaves a new one open for the next
		// call.
		getEntityManager().getTransaction().commit();
		getEntityManager().getTransaction().begin();
	}

	public DividaFundadaOperacaoCredito getDividaFundada() {
		return dividaFundada;
	}

	public void setDividaFundada(DividaFundadaOperacaoCredito divida) {
		this.dividaFundada = divida;
	}

	public void initialize() {
		// Copies both year and month from the managing unit, which makes the competence check in
		// validateEntity pass for this record.
		dividaFundada.setAnoReferencia(Principal.unidadeGestora.getAnoReferencia());
		dividaFundada.setMesReferencia(Principal.unidadeGestora.getMesReferencia());
	}

}
