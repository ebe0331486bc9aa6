/*
 * Orders Nota objects by prioridadeNaSubstituicaoInclusao, so priority 1 sorts before priority 2.
 */
package com.soldero.minhascifras;

import java.util.Comparator;

class PrioridadeNaSubstituicaoComp implements Comparator<Nota> {
	@Override
	public int compare(Nota n1, Nota n2) {
		if (n1.prioridadeNaSubstituicaoInclusao > n2.prioridadeNaSubstituicaoInclusao){
			return 1;
		}else{
			return -1;
		}
	}
}
