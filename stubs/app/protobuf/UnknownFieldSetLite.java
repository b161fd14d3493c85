// Stand-in for protobuf-lite's UnknownFieldSetLite as shaded into Play services (its fields are private
// in the real library): unknown fields as parallel tag and value arrays.
package app.protobuf;

public final class UnknownFieldSetLite {
  public int count;
  public int[] tags;
  public Object[] objects;
}
