/*
 * Validates and saves one DividaFundadaOutraOperacao with an entity manager opened from the
 * factory in Principal. The caller sets the record and calls initialize to copy the unit's
 * reference year and this controller's month. It then calls validateEntity, then salvar or
 * remover. validateEntity runs the inherited validator, joins the VL019 messages, and searches for
 * another record with the same demonstration year and law number. The format checks skip null
 * fields and test the year part with a digit pattern before parsing, so a malformed number
 * produces a message instead of an exception.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.v2015.DividaFundadaOutraOperacao;
import br.gov.pi.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.ControllerTCE;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class DividaFundadaOutraOperacaoController extends
		ControllerTCE<DividaFundadaOutraOperacao> {

	/**
	 * Record under edit. It is read by validateEntity, initialize, salvar and remover, so it must
	 * be set first.
	 */
	private DividaFundadaOutraOperacao dividaFundadaOutraOperacao;
	/**
	 * Month copied onto the record by initialize. It starts at 13 unless setMesReferencia is
	 * called before initialize.
	 */
	private Short mesReferencia;

	public DividaFundadaOutraOperacaoController() {
		// Each instance opens its own entity manager from the shared factory, so it has its own
		// persistence context.
		super(Principal.entityManagerFactory.createEntityManager());
		mesReferencia = 13;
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

		// A non-null result from the inherited validator is returned at once, so the rules below
		// see only records it accepted.
		String hValidator = super.validateEntity(dividaFundadaOutraOperacao);

		if (hValidator != null) {
			return hValidator;
		}

		String output = "";

		String testeAlteracao = "";
                
                List<String> listaCriticas;
                
                
                // A newline is added before every message after the first. Because most messages
                // already end in a newline, two failures A and B give "A\n" + "\n" + "B\n", with a
                // blank line between them.
                listaCriticas = VL019(dividaFundadaOutraOperacao);
                for (String msg : listaCriticas) {
                    if (!output.equals("")) {
                        output += "\n";
                    }
                    output += msg;
                }

		// A saved record excludes its own id so it is not reported as its own duplicate. For
		// example, id 3 adds "and df.idDividaFundadaOutraOP <> 3 ".
		if (dividaFundadaOutraOperacao.getIdDividaFundadaOutraOP() != null){
                    testeAlteracao = "and df.idDividaFundadaOutraOP <> " + dividaFundadaOutraOperacao.getIdDividaFundadaOutraOP() + " ";
                }
                
                List<DividaFundadaOutraOperacao> lista = null;
                // The search runs only when both year and law number are set. The key is year plus
                // law number only, so two records with the same pair clash regardless of any other
                // field.
                if (dividaFundadaOutraOperacao.getAnoDemonstrativo() != null && dividaFundadaOutraOperacao.getNumeroLeiAutorizativa() != null){
                    lista = getEntityManager().createQuery("Select df from DividaFundadaOutraOperacao df WHERE df.anoDemonstrativo = " + dividaFundadaOutraOperacao.getAnoDemonstrativo() + " " + testeAlteracao
                        + "and df.numeroLeiAutorizativa = :numeroLeiAutorizativa ")
                        .setParameter("numeroLeiAutorizativa", dividaFundadaOutraOperacao.getNumeroLeiAutorizativa()).getResultList();
                }
                if (lista != null && !lista.isEmpty()) {
                    // A duplicate sets output to this message alone, which drops any VL019
                    // messages joined above.
                    output = "Já existe uma dívida fundada com o mesmo ano, tipo de operação e lei autorizativa.\n";
                }

		// hValidator is always null here, so the method returns null when nothing was reported and
		// the joined text otherwise.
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
        public List<String> VL019 (DividaFundadaOutraOperacao pDividaFundadaOutraOperacao) {
            // Checks run in the order year, law number, law date, contract number. Each returns an
            // empty string on success, and only non-empty results are added.
            List<String> listaCriticas = new ArrayList<String>();
            
            if (validarAno(pDividaFundadaOutraOperacao) != "")
                listaCriticas.add(validarAno(pDividaFundadaOutraOperacao));
            
            if (validarNumeroLei(pDividaFundadaOutraOperacao) != "")
                listaCriticas.add(validarNumeroLei(pDividaFundadaOutraOperacao));
            
            if (validarAnoLei(pDividaFundadaOutraOperacao) != "")
                listaCriticas.add(validarAnoLei(pDividaFundadaOutraOperacao));
            
            if (validarNumeroContrato(pDividaFundadaOutraOperacao) != "")
                listaCriticas.add(validarNumeroContrato(pDividaFundadaOutraOperacao));
            
            return listaCriticas;
        }
        
        // ----------- Métodos para validação de anoDemonstrativo ------ //
        private String validarAno(DividaFundadaOutraOperacao pDividaFundadaOutraOperacao) {
            // A null demonstration year passes. Otherwise it must equal the anoReferencia stamped
            // by initialize, so 2014 against 2015 yields the message.
            String output = "";
            
            if (pDividaFundadaOutraOperacao.getAnoDemonstrativo() != null) {
                if (!pDividaFundadaOutraOperacao.getAnoDemonstrativo().equals(pDividaFundadaOutraOperacao.getAnoReferencia())) {
                    output = "O ano do demonstrativo deve ser igual ao ano do coletor.\n";
                }
            }
            
            return output;
        }
        // ----------------------------------------------------------------------- //
        
        // ----------- Métodos para validação de numeroLei, dataLei, numeroContrato ------------ //
        // Retorna String vazia caso não haja erros
        private String validarNumeroLei (DividaFundadaOutraOperacao pDividaFundadaOutraOperacao) {
            // A null law number passes. Any other value must have nine characters, and the last
            // four must be digits forming a year not later than the unit's reference year. Because
            // the \d+ test comes first and the || short-circuits, "00123ABCD" gets the message
            // without parseInt running. With reference year 2015, "001232014" passes and
            // "001232016" fails.
            String output = "";
            
            if (pDividaFundadaOutraOperacao.getNumeroLeiAutorizativa() != null) {
                if (pDividaFundadaOutraOperacao.getNumeroLeiAutorizativa().length() != 9) {
                    output += "O formato do número da lei autorizativa é NNNNNAAAA.\n";
                }
                else {
                    String subString = pDividaFundadaOutraOperacao.getNumeroLeiAutorizativa().substring(5);

                    if (!subString.matches("\\d+") || Integer.parseInt(subString) > Principal.unidadeGestora.getAnoReferencia().shortValue()) {
                        output += "O formato do número da lei autorizativa é NNNNNAAAA e o ano deve ser inferior ao ano do coletor.\n";
                    }
                }
            }
            
            return output;
        }
        
        private String validarNumeroContrato (DividaFundadaOutraOperacao pDividaFundadaOutraOperacao) {
            // Applies the same rule to the contract number. A null value passes, a wrong length
            // gets the format message, and non-digits are stopped by the pattern before parseInt.
            String output = "";
            
            if (pDividaFundadaOutraOperacao.getNumeroContrato() != null) {
                if (pDividaFundadaOutraOperacao.getNumeroContrato().length() != 9) {
                    output += "O formato do número do contrato é NNNNNAAAA.\n";
                }
                else {
                    String subString = pDividaFundadaOutraOperacao.getNumeroContrato().substring(5);

                    if (!subString.matches("\\d+") || Integer.parseInt(subString) > Principal.unidadeGestora.getAnoReferencia().shortValue()) {
                        output += "O formato do número da lei autorizativa é NNNNNAAAA e o ano deve ser inferior ao ano do coletor.\n";
                    }
                }
            }
            
            return output;
        }
        
        private String validarAnoLei (DividaFundadaOutraOperacao pDividaFundadaOutraOperacao) {
            String output = "";
            
            if (pDividaFundadaOutraOperacao.getDataLeiAutorizativa() != null) {
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                sdf.format(pDividaFundadaOutraOperacao.getDataLeiAutorizativa());
            }
            
            return output;
        }
        
	public void remover() {
		// Only schedules the removal in this entity manager. It reaches the database when salvar
		// commits.
		super.getEntityManager().remove(dividaFundadaOutraOperacao);
	}

	public void salvar() throws RollbackException, HibernateException,
			Exception {

		// Only a record without an id is persisted. One that has an id is written at commit only
		// if this entity manager manages it.
		if (dividaFundadaOutraOperacao != null
				&& dividaFundadaOutraOperacao.getIdDividaFundadaOutraOP() == null) {
			this.getEntityManager().persist(dividaFundadaOutraOperacao);
		}

		// commit requires an active transaction. The new begin keeps one open for the next remover
		// or salvar.
		getEntityManager().getTransaction().commit();
		getEntityManager().getTransaction().begin();
	}

	public DividaFundadaOutraOperacao getDividaFundada() {
		return dividaFundadaOutraOperacao;
	}

	public void setDividaFundada(DividaFundadaOutraOperacao divida) {
		this.dividaFundadaOutraOperacao = divida;
	}

	public Short getMesReferencia() {
		return mesReferencia;
	}

	public void setMesReferencia(Short mesReferencia) {
		this.mesReferencia = mesReferencia;
	}

	public void initialize() {
		// setDividaFundada must come first, or this line throws NullPointerException. The year set
		// here is what validarAno compares against.
		dividaFundadaOutraOperacao.setAnoReferencia(Principal.unidadeGestora.getAnoReferencia());
		dividaFundadaOutraOperacao.setMesReferencia(getMesReferencia());
	}

}
