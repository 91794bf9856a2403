// Stand-in of the quote SDK com.wellebex.armo (not served anywhere): talks to stubs/server QuoteServer.
package com.wellebex.armo.quote;

/** A security code and its quote type (high nibble market, next nibble exchange, low byte kind). */
public class CodeInfo {
    private String code;
    private int codeType;

    public CodeInfo() {
    }

    /** "type-code", as in "4352-1A0001". */
    public CodeInfo(String typeCode) {
        int dash = typeCode.indexOf('-');
        codeType = Integer.parseInt(typeCode.substring(0, dash)) & 0xFFFF;
        code = typeCode.substring(dash + 1);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getCodeType() {
        return codeType;
    }

    public void setCodeType(short codeType) {
        this.codeType = codeType & 0xFFFF;
    }

    public int getKind() {
        return codeType & 0xFF;
    }

    public int getMarket() {
        return codeType & 0xF000;
    }

    @Override
    public String toString() {
        return codeType + "-" + code;
    }
}
