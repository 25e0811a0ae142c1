/*
 * Pairs each result constant with the string kept in its public code field; the reward entries'
 * strings drop the REWARD_ prefix.
 */
package jp.syvoto.legion.constants;

public enum ResultCode {
    REWARD_DUPLICATE_CODE("DUPLICATE_CODE"), REWARD_INVALID_CODE("INVALID_CODE"),
    PLAYBIT_COMPLETE("PLAYBIT_COMPLETE"), PLAYBIT_DUPLICATE("PLAYBIT_DUPLICATE"),
    PLAYBIT_ERROR("PLAYBIT_ERROR");

    public final String code;

    private ResultCode(String code) {
        this.code = code;
    }
}
