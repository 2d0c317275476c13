/*
 * Checked exception carrying a numeric error code and a message formatted once by
 * ErrorMessages.format; getMessage returns that text instead of the wrapped cause's description.
 */
package com.lanrevan.sdk.error;

import com.lanrevan.data.ErrorMessages;

public class ApiException extends Exception
{
  private static final long serialVersionUID = -3344348348107197428L;
  private final int errorCode;
  private final String message;

  public ApiException(int errorCode, String text, Object... formatArgs)
  {
    this(null, errorCode, text, formatArgs);
  }

  public ApiException(Throwable e, int errorCode, String text, Object... args) {
    super(e);
    this.errorCode = errorCode;
    this.message = ErrorMessages.format(text, args);
  }

  @Override
  public String getMessage() {
    return this.message;
  }

  public int getErrorCode() {
    return this.errorCode;
  }
}
