// Stand-in for the rscja (Chainway) device API's ConfigurationException (com.rscja.deviceapi.exception).
package com.rscja.deviceapi.exception;

public class ConfigurationException extends Exception {
}
