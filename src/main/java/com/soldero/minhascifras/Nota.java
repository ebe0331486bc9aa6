package com.soldero.minhascifras;

public class Nota {
	public int posicao;
	public String nome;
	public String nomeAlternativo;
	public String nomeBaseTom; // Ex: a nota A de E eh A e a nota A de Eb eh G#
	/**
	 * A lower number means higher priority.
	 */
	public int prioridadeNaSubstituicaoInclusao; // o C# tem mais prioridade(1) que o Db (2)
}
