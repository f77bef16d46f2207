package app.jobs;

import app.requests.ReplyConsumer;

/** Work dispatched to a handler, chosen by kind. Kind 2: hands a reply to its consumer. */
public final class DispatchRunnable implements Runnable {

  private final int kind;
  private final Object target;
  private final Object value;

  public DispatchRunnable(int kind, Object target, Object value) {
    this.kind = kind;
    this.target = target;
    this.value = value;
  }

  @Override
  public void run() {
    if (kind == 2) ((ReplyConsumer) target).accept(value);
  }
}
