// Stand-in for com.etiennelawlor.quickreturn (QuickReturnViewType): which view returns on scroll.
package com.etiennelawlor.quickreturn.library.enums;

public enum QuickReturnViewType {
    FOOTER
}
