/*
 * Copies a Configuracao's id, name and value into a plain object with no database access.
 */
package com.soldero.minhascifras;

public class ConfiguracaoModel {

    public int idConfig;
    public String Nome;
    public String Valor;

    public ConfiguracaoModel(Configuracao config)
    {
        this.idConfig = config.idConfig;
        this.Nome = config.Nome;
        this.Valor = config.Valor;
    }
}
