/*
 * Orders Nota objects by posicao, smallest first.
 */
package com.soldero.minhascifras;

import java.util.Comparator;

class PosicaoComp implements Comparator<Nota> {
	@Override
	public int compare(Nota n1, Nota n2) {
		if (n1.posicao > n2.posicao){
			return 1;
		}else{
			return -1;
		}
	}
}
