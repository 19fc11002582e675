package cml.kickass.exceptions;

/**
 * Base class for the assembler's exceptions.
 */
public abstract class AsmException extends Exception {

}
