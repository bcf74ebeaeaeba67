package com.garvavia.core.bean;

/**
 * A service help entry, the model type of HelpDao and HelpEngine.
 */
public class Help {
}
