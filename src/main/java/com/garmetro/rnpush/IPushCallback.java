/*
 * Defines the reverse Binder contract through which a push service reports events to its client:
 * Bundles that may be null, a long value, and a pair of strings. The client implements Stub and
 * hands its binder to IDiDiPush.registerCallback, and the service then calls it through a Proxy.
 * Codes 1 to 4 map to onReceive, onConnection, onNotifyPush and onBamaiReceive, and each Proxy
 * method writes its arguments in the order the matching onTransact branch reads them.
 */
package com.garmetro.rnpush;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPushCallback extends IInterface {
  public static abstract class Stub extends Binder implements IPushCallback {
    public Stub() {
      attachInterface(this, "com.garmetro.rnpush.IPushCallback");
    }

    /**
     * Same lookup as IDiDiPush.Stub.asInterface: null for a null binder, the local object when
     * in-process, and otherwise a fresh Proxy.
     */
    public static IPushCallback asInterface(IBinder binder) {
      if (binder == null)
        return null;
      IInterface iInterface = binder.queryLocalInterface("com.garmetro.rnpush.IPushCallback");
      if (iInterface != null && iInterface instanceof IPushCallback)
        return (IPushCallback)iInterface;
      return new Proxy(binder);
    }

    public static IPushCallback getDefaultImpl() {
      return Proxy.sDefaultImpl;
    }

    @Override
    public IBinder asBinder() {
      return (IBinder)this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      // Shared by the two Bundle branches; it stays null when the sender marked the bundle absent.
      Bundle bundle = null;
      // The nested checks test codes 1, 2, 3 and 4 in turn, and the innermost one handles the
      // descriptor query. Code 4 is handled just after the innermost check, code 3 after that,
      // then code 2, and code 1 at the bottom.
      if (code != 1) {
        if (code != 2) {
          if (code != 3) {
            if (code != 4) {
              // 1598968902 is the interface-descriptor transaction
              if (code != 1598968902)
                return super.onTransact(code, data, reply, flags); 
              reply.writeString("com.garmetro.rnpush.IPushCallback");
              return true;
            } 
            data.enforceInterface("com.garmetro.rnpush.IPushCallback");
            onBamaiReceive(data.readString(), data.readString());
            reply.writeNoException();
            return true;
          } 
          data.enforceInterface("com.garmetro.rnpush.IPushCallback");
          onNotifyPush(data.readLong());
          reply.writeNoException();
          return true;
        } 
        data.enforceInterface("com.garmetro.rnpush.IPushCallback");
        // A Bundle is prefixed by an int presence flag, where 0 means null and nonzero means the
        // Bundle follows. This matches Proxy.onConnection, which writes 1 before the bundle or 0
        // alone.
        if (data.readInt() != 0) {
          bundle = Bundle.CREATOR.createFromParcel(data);
        }
        onConnection(bundle);
        reply.writeNoException();
        return true;
      }
      data.enforceInterface("com.garmetro.rnpush.IPushCallback");
      if (data.readInt() != 0) {
        bundle = Bundle.CREATOR.createFromParcel(data);
      }
      onReceive(bundle);
      reply.writeNoException();
      return true;
    }

    private static class Proxy implements IPushCallback {
      /**
       * Per-process fallback, used only when transact returns false and this is set.
       */
      public static IPushCallback sDefaultImpl;

      private IBinder mRemote;

      Proxy(IBinder remote) {
        this.mRemote = remote;
      }

      @Override
      public IBinder asBinder() {
        return this.mRemote;
      }

      @Override
      public void onBamaiReceive(String key, String value) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.garmetro.rnpush.IPushCallback");
          data.writeString(key);
          data.writeString(value);
          IBinder remote = this.mRemote;
          // Code 4 carries key then value, read back in that order by the code 4 branch.
          boolean transacted = remote.transact(4, data, reply, 0);
          if (!transacted && IPushCallback.Stub.getDefaultImpl() != null) {
            IPushCallback.Stub.getDefaultImpl().onBamaiReceive(key, value);
            return;
          }
          reply.readException();
          return;
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void onConnection(Bundle bundle) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.garmetro.rnpush.IPushCallback");
          // The flag lets the receiver tell a null Bundle apart from an empty one: 1 followed by
          // the contents, or 0 with nothing after it.
          if (bundle != null) {
            data.writeInt(1);
            bundle.writeToParcel(data, 0);
          } else {
            data.writeInt(0);
          }
          IBinder remote = this.mRemote;
          boolean transacted = remote.transact(2, data, reply, 0);
          if (!transacted && IPushCallback.Stub.getDefaultImpl() != null) {
            IPushCallback.Stub.getDefaultImpl().onConnection(bundle);
            return;
          }
          reply.readException();
          return;
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void onNotifyPush(long value) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.garmetro.rnpush.IPushCallback");
          // Written as one 64-bit value and read back with readLong in the code 3 branch.
          data.writeLong(value);
          IBinder remote = this.mRemote;
          boolean transacted = remote.transact(3, data, reply, 0);
          if (!transacted && IPushCallback.Stub.getDefaultImpl() != null) {
            IPushCallback.Stub.getDefaultImpl().onNotifyPush(value);
            return;
          } 
          reply.readException();
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }

      @Override
      public void onReceive(Bundle bundle) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.garmetro.rnpush.IPushCallback");
          if (bundle != null) {
            data.writeInt(1);
            bundle.writeToParcel(data, 0);
          } else {
            data.writeInt(0);
          } 
          IBinder remote = this.mRemote;
          boolean transacted = remote.transact(1, data, reply, 0);
          if (!transacted && IPushCallback.Stub.getDefaultImpl() != null) {
            IPushCallback.Stub.getDefaultImpl().onReceive(bundle);
            return;
          } 
          reply.readException();
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
    }
  }

  void onBamaiReceive(String key, String value) throws RemoteException;

  void onConnection(Bundle bundle) throws RemoteException;

  void onNotifyPush(long value) throws RemoteException;

  void onReceive(Bundle bundle) throws RemoteException;
}
