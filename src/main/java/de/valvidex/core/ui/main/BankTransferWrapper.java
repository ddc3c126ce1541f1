package de.valvidex.core.ui.main;

import de.valvidex.core.util.BankTransferHost;

/**
 * Gives a {@link de.valvidex.core.util.BankTransferCallback} the {@link BankTransferFragment} the
 * wizard runs in.
 */
public class BankTransferWrapper implements BankTransferHost {

    public final BankTransferFragment fragment;

    public BankTransferWrapper(BankTransferFragment fragment) {
        this.fragment = fragment;
    }
}
