package camera.stream;

import app.tasks.CompletableTask;

/** A finished task whose result a TaskStep continues from. */
public final class ResultTask extends CompletableTask {

  public ResultTask(Object source) {
    super(source, 0);
  }
}
