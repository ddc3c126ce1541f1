package de.valvidex.core.util;

/**
 * What a {@link BankTransferCallback} reports the wizard's events to: the bank transfer screen
 * (see {@link de.valvidex.core.ui.main.BankTransferWrapper}).
 */
public interface BankTransferHost {
}
